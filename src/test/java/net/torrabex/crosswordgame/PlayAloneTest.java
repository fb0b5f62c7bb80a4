/*
 * Runs one shared game window through GameHarness with no connection and checks what clicks,
 * buttons and menus do to the rack, the board, the score, the bag and the status line. Each
 * harness call that touches widgets goes through h.ui, and each test begins from initialize.
 * Letters move by pairs of clicks: the first click picks a letter up, the second drops it on a
 * slot or cell. Most tests lay letters with lay, then press a button and check the counts that
 * follow, and the submit test also checks dictionary.txt.
 */
package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 2, 3, 4, 5 and 7 on one running game without a connection; each test starts from a new game. */
public class PlayAloneTest {
    /**
     * Every test in the class shares this harness and game, so later tests depend on newGame to
     * undo what earlier ones left behind.
     */
    static GameHarness h;
    static CrosswordGame game;

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.files();
        h = GameHarness.start();
        game = h.game;
    }

    @Before
    public void newGame() {
        // Runs on the UI thread before each test, so every test starts from the fresh game the
        // class comment promises, whatever the previous test laid, scored or swapped.
        h.ui(() -> game.initialize());
    }

    /**
     * The first argument is the column and the second the row, as lay's use of cell(6 + i, 7) for
     * row 7 shows.
     */
    static CGCell cell(int x, int y) {
        return game.crossword.getCrosswordCell(x, y);
    }

    static CGLetterSlot slot(int i) {
        return game.playerSlots.elementAt(i);
    }

    /**
     * A single click only picks up or drops, so moving a letter always takes two calls, one on the
     * source and one on the target.
     */
    static void click(CGLetterSlot s) {
        h.ui(() -> GameHarness.click(s));
    }

    static String text(CGLetterSlot s) {
        return h.ui(() -> s.getText());
    }

    /** Lays the letters of rack slots 0..n-1 on row 7 from column 6 on. */
    static String lay(int n) {
        String word = "";
        for (int i = 0; i < n; i++) {
            // The letter is read before the click, because picking it up empties the slot.
            word += text(slot(i));
            click(slot(i));
            click(cell(6 + i, 7));
        }
        return word;
    }

    @Test
    public void lettersMoveBetweenRackAndBoard() {
        // Both letters are read first, because the clicks below empty slot 0 and change slot 1.
        String first = text(slot(0));
        String second = text(slot(1));
        click(slot(0));
        assertEquals("Poimittu: " + first, h.status());
        assertTrue(h.ui(() -> slot(0).isEmpty()));
        click(cell(7, 7));
        assertEquals(first, text(cell(7, 7)));
        // a letter dropped on a letter swaps with it
        click(slot(1));
        click(cell(7, 7));
        assertEquals(second, text(cell(7, 7)));
        assertEquals(first, text(slot(1)));
        // and back onto the empty rack slot
        click(cell(7, 7));
        click(slot(0));
        assertEquals(second, text(slot(0)));
        assertTrue(h.ui(() -> cell(7, 7).isEmpty()));
        // a fixed cell ignores clicks
        click(slot(2));
        click(cell(7, 7));
        // The word is fixed directly through the crossword, without the Kiinnitä dialog, so the
        // test reaches a fixed cell without scoring it.
        h.ui(() -> game.crossword.fixWords());
        String fixed = text(cell(7, 7));
        click(cell(7, 7));
        // An empty queue shows that the click picked nothing up from the fixed cell.
        assertTrue(h.ui(() -> game.queue.isEmpty()));
        assertEquals(fixed, text(cell(7, 7)));
    }

    @Test
    public void cancelReturnsThisTurnsLetters() {
        String word = lay(2);
        h.ui(() -> GameHarness.press(GameHarness.button(h.shell, "Peruuta")));
        assertEquals(7, (int) h.ui(() -> game.playerSlots.letters()));
        assertEquals(0, (int) h.ui(() -> game.crossword.countLetters()));
        // The message names each cleared letter in the order it was laid, separated by a comma; a
        // second Peruuta with nothing left to clear gives a different message.
        assertEquals("Siivottiin pöydältä kirjaimet " + word.charAt(0) + ", " + word.charAt(1) + ".", h.status());
        h.ui(() -> GameHarness.press(GameHarness.button(h.shell, "Peruuta")));
        assertEquals("Pöydällä ei ole siivottavia kirjaimia.", h.status());
    }

    @Test
    public void submitFixesTheWordScoresItAndSavesIt() throws Exception {
        // The bag count is taken before laying, because fixing three letters refills the rack to
        // seven from the bag: a bag of 50 would then show 47.
        int bag = Integer.parseInt(h.bagCount());
        String word = lay(3);
        h.press(h.shell, "Kiinnitä");
        Shell dialog = h.waitShell("Vahvistus: pisteet, sanasto ja sanan kiinnitys");
        // The dialog offers 3 points for the three letters, and that value is kept, as the score
        // check below confirms.
        assertEquals(3, (int) h.ui(() -> GameHarness.find(dialog, Spinner.class).getSelection()));
        // The radio button labelled Kyllä is chosen before the push button of the same label, and
        // dictionary.txt is then expected to hold the word.
        h.ui(() -> GameHarness.press(GameHarness.button(dialog, "Kyllä", SWT.RADIO)));
        h.ui(() -> GameHarness.press(GameHarness.button(dialog, "Kyllä")));
        assertEquals(0, (int) h.ui(() -> game.crossword.countNew()));
        // Checking the two end cells covers both ends of the three-letter word.
        assertTrue(h.ui(() -> cell(6, 7).fixed && cell(8, 7).fixed));
        assertEquals(7, (int) h.ui(() -> game.playerSlots.letters()));
        assertEquals(3, (int) h.ui(() -> game.scoreTable.getPlayerScore()));
        assertEquals(Integer.toString(bag - 3), h.bagCount());
        assertTrue(GameHarness.read("dictionary.txt").contains(word));
    }

    @Test
    public void answeringNoToSubmitChangesNothing() throws Exception {
        lay(1);
        h.press(h.shell, "Kiinnitä");
        Shell dialog = h.waitShell("Vahvistus: pisteet, sanasto ja sanan kiinnitys");
        // Answering Ei leaves the letter on the board unfixed and the score at zero.
        h.ui(() -> GameHarness.press(GameHarness.button(dialog, "Ei")));
        assertEquals(1, (int) h.ui(() -> game.crossword.countNew()));
        assertEquals(0, (int) h.ui(() -> game.scoreTable.getPlayerScore()));
        // without new letters Kiinnitä asks to pass the turn
        h.ui(() -> GameHarness.press(GameHarness.button(h.shell, "Peruuta")));
        // After Peruuta no new letters remain, so Kiinnitä opens the dialog for passing the turn
        // instead of the scoring one.
        h.press(h.shell, "Kiinnitä");
        Shell pass = h.waitShell("Vahvistus: vuoron siirto");
        h.ui(() -> GameHarness.press(GameHarness.button(pass, "Ei")));
        assertFalse(h.hasShell("Vahvistus: vuoron siirto"));
    }

    @Test
    public void swapDrawsSevenNewLetters() throws Exception {
        // The rack and the bag are joined, so a swap that only exchanges letters between them
        // keeps the same sorted letters.
        String before = h.ui(() -> game.playerSlots.toString() + game.alphabet.toString());
        h.ui(() -> GameHarness.press(GameHarness.button(h.shell, "Kirjainvaihto")));
        assertEquals("Kirjaimet vaihdettu.", h.status());
        assertEquals(7, (int) h.ui(() -> game.playerSlots.letters()));
        assertEquals(sorted(before), sorted(h.ui(() -> game.playerSlots.toString() + game.alphabet.toString())));
        // an empty rack slot puts nothing into the bag
        int bag = h.ui(() -> game.alphabet.size());
        // A rack of five letters and two blanks puts five letters into the bag and draws seven
        // back, so the bag shrinks by 2.
        h.ui(() -> game.playerSlots.set("ABCDE  "));
        h.ui(() -> GameHarness.press(GameHarness.button(h.shell, "Kirjainvaihto")));
        assertEquals(bag - 2, (int) h.ui(() -> game.alphabet.size()));
        // with letters on the board it asks first
        lay(1);
        h.press(h.shell, "Kirjainvaihto");
        // With a laid letter the swap asks first, and answering No leaves the letter on the board.
        assertTrue(h.answer("No").contains("Varmistus: kirjainten vaihtaminen"));
        assertEquals(1, (int) h.ui(() -> game.crossword.countNew()));
        h.press(h.shell, "Kirjainvaihto");
        h.answer("Yes");
        // After Yes the result is awaited through the status line instead of being checked at
        // once.
        h.waitFor(() -> "Kirjaimet vaihdettu.".equals(h.status()));
        // A board count of zero shows that the laid letter was taken off the board by the swap.
        assertEquals(0, (int) h.ui(() -> game.crossword.countLetters()));
        assertEquals(7, (int) h.ui(() -> game.playerSlots.letters()));
    }

    @Test
    public void resetEmptiesTheBoardAfterYes() throws Exception {
        lay(2);
        h.ui(() -> game.scoreTable.increasePlayerScore(5));
        h.menu("Peli", "Nollaa");
        h.answer("Yes");
        h.waitFor(() -> h.ui(() -> game.crossword.countLetters() == 0));
        assertEquals(0, (int) h.ui(() -> game.scoreTable.getPlayerScore()));
        assertEquals(7, (int) h.ui(() -> game.playerSlots.letters()));
        // The bag holds the settings' alphabet less 14, the two racks of seven letters.
        assertEquals(Integer.toString(new CGSettings().getAlphabet().length() - 14), h.bagCount());
        assertEquals("Valmis.", h.status());
    }

    /**
     * Blank slots are dropped and the letters sorted, so "BA C" and "CAB" both give "ABC" and only
     * the letters themselves are compared.
     */
    static String sorted(String s) {
        char[] c = s.replace(" ", "").toCharArray();
        java.util.Arrays.sort(c);
        return new String(c);
    }
}
