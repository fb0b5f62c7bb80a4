package net.torrabex.crosswordgame;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Composite holding a COLUMNS x ROWS grid of cells, indexed as cells[column][row] throughout.
 */
public class CGCrossword extends Composite {
	
	// messages
	private static final String CANCEL_CANCELLED_LETTERS = "Siivottiin pöydältä kirjaimet";
	private static final String CANCEL_NO_UNFIXED = "Pöydällä ei ole siivottavia kirjaimia.";


	public static final int COLUMNS = 15;
	public static final int ROWS = 15;
	
	// coordinates of the center
	private static final int CENTER_X = COLUMNS / 2;
	/**
	 * Integer division: 15 / 2 = 7, so the center is cell (7, 7), the middle of indices 0..14.
	 */
	private static final int CENTER_Y = ROWS / 2;

	// searcher
	private final CGSearcher searcher;
	
	// stores all cells of the crossword
	private final CGCell[][] cells = new CGCell[COLUMNS][ROWS];
	
	// buffer for undoing
	private final Vector<CGCell> undoBuffer = new Vector<CGCell>();
	
	// the game
	private final CrosswordGame game;
	

	// CROSSWORD CONSTRUCTOR:

	public CGCrossword (Shell parent, CrosswordGame game) {
		
		super(parent, SWT.NONE);

		this.game = game;
		// The searcher receives this crossword before any cell exists, so it must not read cells
		// while it is being constructed.
		this.searcher = new CGSearcher(this, this.game);
		
		// initialize the layout and grid
		GridLayout gl = new GridLayout(CGCrossword.COLUMNS, true);
		GridData gd = new GridData();
		gd.widthHint = 30;
		this.setLayout(gl);
		this.setLayoutData(gd);

		// create cells and map them to the grid
		for (int i = 0; i < CGCrossword.ROWS; i++) {
			for (int j = 0; j < CGCrossword.COLUMNS; j++) {
				// Cells are created row by row because GridLayout fills children left to right, so
				// cell (j, i) appears at column j, row i.
				this.cells[j][i] = new CGCell(j, i, this, this.game);
			}
		}
		
		// define cells
		this.initialize();
		
		// done
		return;
	}


	// METHODS:
	
	// resets all cells and marks the center
	public void initialize() {

		for (int i = 0; i < CGCrossword.ROWS; i++) {
			for (int j = 0; j < CGCrossword.COLUMNS; j++) {
				this.cells[j][i].initialize();
			}
		}
		
		// The center is marked after every cell is reset, so the cell's own initialize() cannot
		// clear the mark.
		this.cells[CGCrossword.CENTER_X][CGCrossword.CENTER_Y].setAsCenter();
		
		return;
	}
	

	public void disable () {
		for (int i = 0; i < CGCrossword.ROWS; i++) {
			for (int j = 0; j < CGCrossword.COLUMNS; j++) {
				this.cells[j][i].disable ();
			}
		}
		return;
	}
	

	public void enable () {
		for (int i = 0; i < CGCrossword.ROWS; i++) {
			for (int j = 0; j < CGCrossword.COLUMNS; j++) {
				this.cells[j][i].enable ();
			}
		}
		return;
	}
	

	/**
	 * Linear scan of all 225 cells using equals(). It returns -1 when the cell is not on this
	 * board.
	 */
	public int xOf(CGCell cell) {
		
		for (int i = 0; i < CGCrossword.ROWS; i++) {
			for (int j = 0; j < CGCrossword.COLUMNS; j++) {
				if (this.cells[j][i].equals(cell)) {
					return j;
				}
			}
		}
		return -1;
	}


	public int yOf(CGCell cell) {
		
		for (int i = 0; i < CGCrossword.ROWS; i++) {
			for (int j = 0; j < CGCrossword.COLUMNS; j++) {
				if (this.cells[j][i].equals(cell)) {
					return i;
				}
			}
		}
		return -1;
	}


	/**
	 * Each call scans the grid twice. A cell not on the board gives -1 and is never reported as
	 * the center.
	 */
	public boolean isCenter( CGCell cell ) {
		
		if (xOf( cell ) == CGCrossword.CENTER_X && yOf( cell ) == CGCrossword.CENTER_Y) {
			return true;
		}

		return false;
	}


	// returns a cell with given coordinates
	// an "out of boundaries" test is included
	public CGCell getCrosswordCell (int x, int y) {
		
		// check if inside boundaries of the crossword
		if (x < CGCrossword.COLUMNS && x >= 0 && y < CGCrossword.ROWS && y >= 0 ) {
			// Coordinates outside 0..14 give null, so callers stepping past an edge must check for
			// null.
			return this.cells[x][y];
		}
		
		return null;
	}
	

	// fixes new letters to the crossword. Returns the number of letters fixed.
	public int fixWords() {

		// The buffer is cleared first, so an undo only reverts the letters fixed by this call.
		int nFixed = 0;
		
		// fill the undo buffer
		this.undoBuffer.removeAllElements();

		for (int i = 0; i < CGCrossword.ROWS; i++) {
			
			for (int j = 0; j < CGCrossword.COLUMNS; j++) {
			
				// Letters fixed in an earlier turn are relabelled as old, so only this turn's
				// letters show as new.
				if (this.cells[j][i].fixed) {
					
					// mark old
					this.cells[j][i].setAsOld();
					
				} else if (!this.cells[j][i].isEmpty()) {
					
					// A letter is counted and buffered only when fix() returns true.
					if (this.cells[j][i].fix()) {
						nFixed++;
						
						// mark new
						this.cells[j][i].setAsNew();
						
						// fill the undo buffer
						this.undoBuffer.add(this.cells[j][i]);
					}
				}
			}
		}
		return nFixed;
	}


	// returns the last fixed letters to the opponent's slots...
	public void undoOpponent() {
		
		// no cancellations? return...
		if (this.undoBuffer.size() <= 0) {
			return;
		}

		// Each buffered letter is copied by name into the next empty slot, and the board cell is
		// then reset.
		for (int i = 0; i < this.undoBuffer.size(); i++) {

			// get the first empty slot of the opponent
			CGLetterSlot empty = this.game.opponentSlots.nextEmpty();
			
			// return the letter
			empty.setLetter(new CGLetter(this.undoBuffer.elementAt(i).getLetter().toString()));
			this.undoBuffer.elementAt(i).initialize();
		}

		return;
	}
	

	// ...and here to the player's slots
	public void undoPlayer() {
		
		// no cancellations? return...
		if (this.undoBuffer.size() <= 0) {
			return;
		}

		for (int i = 0; i < this.undoBuffer.size(); i++) {

			// get the first empty slot of the player
			CGLetterSlot empty = this.game.playerSlots.nextEmpty();
			
			// return the letter
			empty.setLetter(new CGLetter(this.undoBuffer.elementAt(i).getLetter().toString()));
			this.undoBuffer.elementAt(i).initialize();
		}

		return;
	}
	

	// cancels new letters back to single letter slots
	public void cancelWords() {
		
		this.cancelWords (false);
		return;
	}
	

	// cancels new letters back to single letter slots, without status message if 'quiet'
	public void cancelWords( boolean quiet ) {

		// The queue is cleared before unfixed letters are queued back one by one.
		this.game.queue.unset();

		String s = "";
		
		for (int i = 0; i < CGCrossword.ROWS; i++) {
			
			for (int j = 0; j < CGCrossword.COLUMNS; j++) {

				if (!this.cells[j][i].isEmpty() && !this.cells[j][i].fixed) {
					
					// get the first empty slot of the player
					CGLetterSlot empty = this.game.playerSlots.nextEmpty();

					// no more empty space? exit...
					if (empty == null) {
						// When the rack is full, the method stops here. Remaining unfixed letters
						// stay on the board and no status message is set.
						return;
					}
					
					// letter
					s += this.cells[j][i].getLetter().toString() + ", ";
					
					// and return letters in the queue too
					this.game.queue.set(this.cells[j][i]);
					// The swap moves the queued cell's letter into the empty slot.
					this.game.queue.swap(empty);
				}
			}
		}
		
		// status
		if (!quiet) {
			if (s.equals("")) {
				this.game.setStatus (CANCEL_NO_UNFIXED);
			} else {
				s = CANCEL_CANCELLED_LETTERS + " " + s;
				s = s.substring(0, s.length() - 2);
				s = s + ".";
				this.game.setStatus (s);
			}
		}
		
		return;
	}
	

	// replaces opponent's new letters back to single letter slots
	public void cancelOpponentWords() {
		
		for (int i = 0; i < CGCrossword.ROWS; i++) {
			
			for (int j = 0; j < CGCrossword.COLUMNS; j++) {

				if (!this.cells[j][i].isEmpty() && !this.cells[j][i].fixed) {
					
					// enqueue
					this.game.queue.set(this.cells[j][i]);
					
					// get the first empty slot of the opponent
					CGLetterSlot empty = this.game.opponentSlots.nextEmpty();

					// and return letters in the queue too
					this.game.queue.swap(empty);
				}
			}
		}
		
		return;
	}
	

	// dumps a crossword into string: letter and F (fixed) or U (unfixed) per cell
	public String toString() {

		// crossword
		String s = "";	
		
		// Two characters per cell in row-major order, 15 * 15 * 2 = 450 characters in total. An
		// empty cell is written as a space.
		for (int i = 0; i < CGCrossword.ROWS; i++) {
			for (int j = 0; j < CGCrossword.COLUMNS; j++) {

				// letter
				if (this.cells[j][i].isEmpty()) {
					s += CGProtocol.CROSSWORD_EMPTY_LETTER;
				} else {
					s += this.cells[j][i].getLetter().toString();
				}
				
				if (this.cells[j][i].fixed) {
					s += CGProtocol.CROSSWORD_FIXED_LETTER;
				} else {
					s += CGProtocol.CROSSWORD_UNFIXED_LETTER;
				}
			}
		}
		
		return s;
	}

	
	// loads dumped crossword
	public boolean set ( String sCrossword ) {
		
		// Only a string of exactly 450 characters, the format produced by toString(), is accepted.
		if (sCrossword.length() != CGCrossword.COLUMNS * 2 * CGCrossword.ROWS) {
			return false;
		}
		
		initialize();
		
		for (int i = 0; i < CGCrossword.ROWS; i++) {
			for (int j = 0; j < CGCrossword.COLUMNS; j++) {
				
				// Cell (j, i) starts at offset 2 * (i * 15 + j). For example, cell (1, 0) occupies
				// characters 2..3.
				String letter = sCrossword.substring(2 * i * CGCrossword.COLUMNS + 2 * j,     2 * i * CGCrossword.COLUMNS + 2 * j + 1);
				String fixed  = sCrossword.substring(2 * i * CGCrossword.COLUMNS + 2 * j + 1, 2 * i * CGCrossword.COLUMNS + 2 * j + 2);

				// set letters
				if (!letter.equals(CGProtocol.CROSSWORD_EMPTY_LETTER)) {
					this.cells[j][i].setLetter(new CGLetter(letter));
				}
				
				// consider cell status
				if (fixed.equals(CGProtocol.CROSSWORD_FIXED_LETTER)) {
					// Fixed cells are fixed again. Unfixed letters are highlighted as letters
					// placed in the current turn.
					this.cells[j][i].fix();
				} else if (!letter.equals(CGProtocol.CROSSWORD_EMPTY_LETTER)) {
					this.cells[j][i].highlight();
				}
			}
		}
		
		return true;
	}

	
	// counts the letters on the crossword
	public int countLetters() {

		int count = 0;
		
		for (int i = 0; i < CGCrossword.ROWS; i++) {
			for (int j = 0; j < CGCrossword.COLUMNS; j++) {
				if (!this.cells[j][i].isEmpty()) count++;
			}
		}	
		
		return count;
	}
	

	public int countNew() {
		
		int count = 0;
		
		for (int i = 0; i < CGCrossword.ROWS; i++) {
			for (int j = 0; j < CGCrossword.COLUMNS; j++) {
				if (!this.cells[j][i].isEmpty() && !cells[j][i].fixed ) count++;
			}
		}	
		
		return count;
		
	}
	

	// scores by the length of the inserted word
	public int smartScore () {		
		// The score equals the character count of the inserted word.
		return this.searcher.getInsertedWord().length();
	}
	

	// inserted word searcher
	public String getInsertedWord () {		
		return this.searcher.getInsertedWord();
	}
}
