package net.torrabex.crosswordgame;

import java.util.Random;
import java.util.Vector;

import org.eclipse.swt.widgets.Button;

/**
 * Pelin kirjainpussi.
 */
public class CGAlphabet {
    /**
     * This marker is returned when the bag is empty.
     */
    public static final String NOLETTER = "?";
    private final Vector<String> alphabet = new Vector<String>();
    private final CrosswordGame game;

    public CGAlphabet(CrosswordGame g) {
        game = g;
        // A new bag reads its letters from the settings and is shuffled immediately.
        initialize();
    }

    public void initialize() {
        set(game.settings.getAlphabet());
        scramble();
    }

    @Override
    public String toString() {
        String s = "";
        for (int i = 0; i < alphabet.size(); i++)
            s += alphabet.elementAt(i);
        return s;
    }

    /**
     * Returns false and keeps the current contents when s is null; otherwise the bag is replaced
     * with one entry per character.
     */
    public boolean set(String s) {
        if (s == null)
            return false;
        alphabet.removeAllElements();
        for (int i = 0; i < s.length(); i++)
            alphabet.addElement(s.substring(i, i + 1));
        return true;
    }

    /**
     * Sekoitetaan kirjainten järjestys.
     */
    private void scramble() {
        Random r = new Random();
        // Every position is swapped with a random position anywhere in the bag.
        for (int i = 0; i < alphabet.size(); i++) {
            int random = r.nextInt(alphabet.size());
            String s = alphabet.elementAt(random);
            String t = alphabet.elementAt(i);
            alphabet.set(i, s);
            alphabet.set(random, t);
        }
    }

    /**
     * Letters are taken from the front, and pushBack also inserts at the front, so a returned
     * letter is the next one picked.
     */
    public String pick() {
        if (alphabet.size() > 0) {
            String s = alphabet.elementAt(0);
            alphabet.remove(0);
            return s;
        }
        return NOLETTER;
    }

    /**
     * Palautetaan pelaajan kaikki kirjaimet pussiin ja sekoitetaan pussi.
     */
    public void pushBackAll() {
        for (int i = 0; i < game.playerSlots.size(); i++) {
            // Each slot's letter goes back into the bag before the slot is cleared; an empty slot
            // has none to give.
            if (!game.playerSlots.elementAt(i).isEmpty())
                alphabet.add(game.playerSlots.elementAt(i).getText());
            game.playerSlots.elementAt(i).clear();
        }
        // Shuffling after returning the letters stops them from coming back in the same order.
        scramble();
    }

    /**
     * Palautetaan napin kirjain pussin alkuun ja tyhjennetään nappi.
     */
    public void pushBack(Button b) {
        if (b == null)
            return;
        // Inserting at index 0 makes this letter the next one that pick returns.
        alphabet.add(0, b.getText());
        b.setText("");
    }

    /**
     * Palautetaan kirjainpaikan kirjain pussin alkuun ja tyhjennetään paikka.
     */
    public void pushBack(CGLetterSlot s) {
        if (s == null)
            return;
        alphabet.add(0, s.getLetter().toString());
        s.setLetter(new CGLetter());
    }

    /**
     * @return Pussissa jäljellä olevien kirjainten määrä.
     */
    public int size() {
        return alphabet.size();
    }
}
