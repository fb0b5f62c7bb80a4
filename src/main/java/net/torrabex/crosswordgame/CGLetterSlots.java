package net.torrabex.crosswordgame;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CGLetterSlots extends Composite {

  public static final int MAXSLOTS = 7; // slots per rack
  private final Vector<CGLetterSlot> slots = new Vector<CGLetterSlot>();
  private final Vector<CGLetterSlot> undoBuffer = new Vector<CGLetterSlot>();
  private final CrosswordGame game;

  /**
   * A non-empty title takes a whole row spanning all MAXSLOTS columns above the slots.
   */
  public CGLetterSlots(String title, Shell shell, CrosswordGame g) {
    super(shell, SWT.BORDER);
    game = g;
    GridLayout gl = new GridLayout();
    gl.numColumns = MAXSLOTS;
    this.setLayout(gl);

    if (title != null && !title.equals("")) {
      Label titleLabel = new Label(this, SWT.NONE | SWT.CENTER);
      titleLabel.setText(title);
      GridData gd = new GridData(GridData.FILL_HORIZONTAL);
      gd.horizontalSpan = MAXSLOTS;
      titleLabel.setLayoutData(gd);
    }

    for (int i = 0; i < MAXSLOTS; i++) {
      slots.addElement(new CGLetterSlot(this, game));
      slots.elementAt(i).setLayoutData(
          new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    }

  }

  // re-randomize depending on remaining tiles in the pool
  public void initialize() {
    for (int i = 0; i < slots.size(); i++) {
      // Overwrites every slot, filled or not, with a freshly picked letter.
      slots.elementAt(i).setLetter(new CGLetter(game.alphabet.pick()));
    }
  }

  public CGLetterSlot elementAt(int i) { return slots.elementAt(i); }

  public boolean contains(CGLetterSlot s) { return slots.contains(s); }

  public int size() { return slots.size(); }

  public void disable() {
    for (int i = 0; i < slots.size(); i++)
      slots.elementAt(i).disable();
  }

  public void enable() {
    for (int i = 0; i < slots.size(); i++)
      slots.elementAt(i).enable();
  }

  public int indexOf(CGLetterSlot s) {
    if (slots.contains(s))
      return slots.indexOf(s);
    else
      return -1;
  }

  public CGLetterSlot nextEmpty() {
    for (int i = 0; i < slots.size(); i++)
      if (slots.elementAt(i).isEmpty())
        return slots.elementAt(i);
    return null;
  }

  // fill empty slots from the pool, remembering them for undo
  public void fill() {
    // The undo buffer holds only the slots filled by the latest call.
    undoBuffer.removeAllElements();
    CGLetterSlot empty;
    String letter;
    while ((empty = nextEmpty()) != null) {
      letter = game.alphabet.pick();
      // The check compares references, so it only matches the NOLETTER object that pick returns
      // for an empty bag.
      if (letter == CGAlphabet.NOLETTER) return;
      empty.setLetter(new CGLetter(letter));
      undoBuffer.add(empty);
    }
  }

  // return the last filled letters to the pool
  public void undo() {
    CGLetterSlot slot;
    // The buffer is not cleared here, so calling undo twice pushes the same slots back again.
    for (int i = 0; i < undoBuffer.size(); i++) {
      slot = undoBuffer.elementAt(i);
      game.alphabet.pushBack(slot);
      if (game.playerSlots.contains(slot))
        slot.enable();
    }
  }

  @Override
  public String toString() {
    String s = "";
    CGLetterSlot nextSlot;
    String nextLetter;
    for (int i = 0; i < slots.size(); i++) {
      nextSlot = slots.elementAt(i);
      nextLetter = nextSlot.getLetter().toString();
      // Empty slots become spaces so the string always has one character per slot, as set()
      // expects.
      if (nextLetter.equals(""))
        s += CGProtocol.LETTERSLOT_EMPTY;
      else
        s += nextLetter;
    }
    return s;
  }

  public boolean set(String letters) {
    if (letters == null) return false;
    // Only a string of exactly MAXSLOTS characters is accepted; a space sets that slot empty.
    if (letters.length() == 0 || letters.length() != MAXSLOTS) return false;
    String nextLetter;
    for (int i = 0; i < letters.length(); i++) {
      nextLetter = letters.substring(i, i+1);
      if (nextLetter.equals(CGProtocol.LETTERSLOT_EMPTY))
        slots.elementAt(i).setLetter(new CGLetter());
      else
        slots.elementAt(i).setLetter(new CGLetter(nextLetter));
    }
    return true;
  }

  // number of non-empty letter slots
  public int letters() {
    int n = 0;
    for (int i = 0; i < this.size(); i++)
      if (!slots.elementAt(i).isEmpty()) n++;
    return n;
  }

  // compare to a new rack layout and obtain swap instructions vector
  public Vector<CGMove> moveDifference(String slotString) {
    // first check for obvious reorder problems
    if (slotString == null) return null;
    if (slotString.length() != slots.size()) return null;
    if (slots.size() == 0) return null;
    // now find differences and track each move
    String compareTo;
    CGMove move;
    int j;
    Vector<CGMove> moves = new Vector<CGMove>();
    for (int i = 0; i < slots.size(); i++) {
      compareTo = slots.elementAt(i).getLetter().toString();
      // fix empty slot letters to " " to work with substrings
      if (slots.elementAt(i).isEmpty())
        compareTo = CGProtocol.LETTERSLOT_EMPTY;
      // Searching only from i onward works because earlier positions already match after the
      // swaps.
      for (j = i; j < slotString.length(); j++) {
        if (slotString.substring(j, j+1).equals(compareTo))
          break;
      }
      if (j >= slotString.length()) { // letter not found, layouts don't match
        return null;
      } else if (j != i) { // trigger a move otherwise
        // The move's source is the slot holding the letter in the target layout and its
        // destination is slot i; swapping the string keeps later searches in step, e.g. "BA"
        // against "AB" gives one move and then matches.
        move = new CGMove(game, slots.elementAt(j), slots.elementAt(i), CGProtocol.MOVE_TYPES_O2O);
        moves.add(move);
        slotString = swapLetters(i, j, slotString);
      }
    }
    return moves;
  }

  // swap two letters and return a new string
  public static String swapLetters(int i, int j, String text) {
    String temp = "";
    for (int k  = 0; k < text.length(); k++) {
      if (k == i) {
        temp += text.charAt(j);
      } else if (k == j) {
        temp += text.charAt(i);
      } else temp += text.charAt(k);
    }
    return temp;
  }

}
