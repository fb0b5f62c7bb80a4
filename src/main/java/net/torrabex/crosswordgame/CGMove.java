/*
 * Represents one move passed between the two players: a move is built locally, turned into a short
 * string by encode, rebuilt on the receiving side by the string constructor and applied there by
 * execute. The first character is the type code from CGProtocol. Types 1 to 4 exchange letters
 * between crossword cells, named by two-digit coordinates, and letter slots, named by a one-digit
 * index, while type 5 carries a letter set and types 7 and 8 carry a score. Slot indices come from
 * game.playerSlots when encoding but are resolved in game.opponentSlots when decoding. A received
 * string should pass isValidMove before it reaches the string constructor, which reads fixed
 * offsets and would throw on a short string.
 */
package net.torrabex.crosswordgame;

/*
 CGMove

 Siirron merkkijonomuoto:

 Koordinaatit aina kaksinumeroisina: 01, ei 1.

 1		tyyppi, 00, lähdesolun X ja Y, kohdesolun X ja Y
 2		tyyppi, 0, kohdepaikan indeksi, lähdesolun X ja Y, 0000
 3		tyyppi, lähdepaikan indeksi, 00000, kohdesolun X ja Y
 4		tyyppi, lähdepaikan indeksi, kohdepaikan indeksi
 5		tyyppi + aakkoset
 6		tyyppi
 7 		tyyppi + pisteet
 8		tyyppi + pisteet
 9		tyyppi
 P		tyyppi
 */

public class CGMove {
	// 1-9 Normaalin pelin siirtoja, 0=Viallinen, P=Pass
	// 7 Vastustajan sanat kiinnitetään ja pisteet lisätään
	// 8 Oma kiinnitetty siirto perutaan
	// 9 Peli päättyy
	private final String alphabet;
	/**
	 * source and target are set only for types 1 to 4 and are null otherwise; alphabet is filled
	 * only by decoding a swap.
	 */
	private final CGLetterSlot source;
	private final CGLetterSlot target;
	private final String type;
	private final int score;
	private final CrosswordGame game;
	
	/**
	 * Only fix, undo-fix, game-over and pass are accepted. Any other code, cancel and swap
	 * included, becomes invalid, so execute returns false and encode yields "0". score is stored
	 * for every type but used only by fix and undo-fix.
	 */
	public CGMove (CrosswordGame game, String moveType, int score) {
		this.game = game;
		this.source = null;
		this.target = null;
		this.score = score;
		this.alphabet = "";
		if (moveType.equals(CGProtocol.MOVE_TYPES_FIX)) {
			this.type = CGProtocol.MOVE_TYPES_FIX;
		}
		else if (moveType.equals(CGProtocol.MOVE_TYPES_UNDOFIX)) {
			this.type = CGProtocol.MOVE_TYPES_UNDOFIX;
		}
		else if (moveType.equals(CGProtocol.MOVE_TYPES_GAME_OVER)) {
			this.type = CGProtocol.MOVE_TYPES_GAME_OVER;
		}
		else if (moveType.equals(CGProtocol.MOVE_TYPES_PASS)) {
			this.type = CGProtocol.MOVE_TYPES_PASS;
		}
		else {
			this.type = CGProtocol.MOVE_TYPES_INVALID;
		}
	}
	
	/**
	 * The type is stored unchecked. For a swap built here, encode sends game.alphabet, not this
	 * object's empty alphabet.
	 */
	public CGMove (CrosswordGame game, CGLetterSlot source, CGLetterSlot target, String type) {
		this.game = game;
		this.type = type;
		this.source = source;
		this.target = target;
		this.score = 0;
		this.alphabet = "";
	}
	
	/**
	 * Pads coordinates to two digits, so 7 becomes "07" and 12 stays "12". A cell-to-cell move
	 * from (3,4) to (5,6) therefore encodes as "10003040506", the eleven characters isValidMove
	 * demands. Pass and invalid have no branch and encode as their bare code.
	 */
	public String encode () {
		String s = type;
    if (type.equals(CGProtocol.MOVE_TYPES_C2C)) {
      int sX = game.crossword.xOf((CGCell) source);
      int sY = game.crossword.yOf((CGCell) source);
      int tX = game.crossword.xOf((CGCell) target);
      int tY = game.crossword.yOf((CGCell) target);

      String ssX = sX <= 9 ? "0" + sX : String.valueOf(sX);
      String ssY = sY <= 9 ? "0" + sY : String.valueOf(sY);
      String stX = tX <= 9 ? "0" + tX : String.valueOf(tX);
      String stY = tY <= 9 ? "0" + tY : String.valueOf(tY);

      s += "0" + "0";
      s += ssX + ssY + stX + stY;
    }
    else if (type.equals(CGProtocol.MOVE_TYPES_C2O)) {
      int sX = game.crossword.xOf((CGCell) source);
      int sY = game.crossword.yOf((CGCell) source);
      int tI = game.playerSlots.indexOf(target);

      String ssX = sX <= 9 ? "0" + sX : String.valueOf(sX);
      String ssY = sY <= 9 ? "0" + sY : String.valueOf(sY);

      // Offset 1 is filler and offset 2 holds the target slot index, which must be a single digit
      // for getTargetO to read it; the four trailing zeros pad the string to eleven characters.
      s += "0";
      s += Integer.toString(tI);
      s += ssX + ssY;
      s += "0000";
    }
    else if (type.equals(CGProtocol.MOVE_TYPES_O2C)) {
      int sI = game.playerSlots.indexOf(source);
      int tX = game.crossword.xOf((CGCell) target);
      int tY = game.crossword.yOf((CGCell) target);

      String stX = tX <= 9 ? "0" + tX : String.valueOf(tX);
      String stY = tY <= 9 ? "0" + tY : String.valueOf(tY);

      s += Integer.toString(sI);
      s += "0" + "0000";
      s += stX + stY;
    }
    else if (type.equals(CGProtocol.MOVE_TYPES_O2O)) {
      int sI = game.playerSlots.indexOf(source);
      int tI = game.playerSlots.indexOf(target);

      s += Integer.toString(sI);
      s += Integer.toString(tI);
    }
    else if (type.equals(CGProtocol.MOVE_TYPES_SWAP)) {
      s = type + game.alphabet.toString();
    }
    else if (type.equals(CGProtocol.MOVE_TYPES_CANCEL)) {
      s = type;
    }
    else if (type.equals(CGProtocol.MOVE_TYPES_FIX)) {
      s = type + Integer.toString(score);
    }
    else if (type.equals(CGProtocol.MOVE_TYPES_UNDOFIX)) {
      s = type + Integer.toString(score);
    }
    else if (type.equals(CGProtocol.MOVE_TYPES_GAME_OVER)) {
      s = type;
    }
		return s;
	}
	
	/**
	 * Each branch reads fixed offsets with substring and parseInt. Slot indices resolve to
	 * game.opponentSlots and coordinates resolve to crossword cells. An unknown first character
	 * leaves an invalid move with null slots, zero score and an empty alphabet.
	 */
	public CGMove (CrosswordGame game, String moveString) {
		this.game = game;
		this.type = getMoveType(moveString);
		if (type.equals(CGProtocol.MOVE_TYPES_C2C)) {
			int sX = getQueuedCellX(moveString);
			int sY = getQueuedCellY(moveString);
			this.source = game.crossword.getCrosswordCell(sX, sY);
			int tX = getTargetCellX(moveString);
			int tY = getTargetCellY(moveString);
			this.target = game.crossword.getCrosswordCell(tX, tY);
			score = 0;
			alphabet = "";
		}
		else if (type.equals(CGProtocol.MOVE_TYPES_C2O)) {
			int sX = getQueuedCellX(moveString);
			int sY = getQueuedCellY(moveString);
			this.source = game.crossword.getCrosswordCell(sX, sY);
			int ti = getTargetO(moveString);
			this.target = game.opponentSlots.elementAt(ti);
			score = 0;
			alphabet = "";
		}
		else if (type.equals(CGProtocol.MOVE_TYPES_O2C)) {
			int qi = getQueuedO(moveString);
			this.source = game.opponentSlots.elementAt(qi);
			int tX = getTargetCellX(moveString);
			int tY = getTargetCellY(moveString);
			this.target = game.crossword.getCrosswordCell(tX, tY);
			score = 0;
			alphabet = "";
		}
		else if (type.equals(CGProtocol.MOVE_TYPES_O2O)) {
			int qi = getQueuedO(moveString);
			this.source = game.opponentSlots.elementAt(qi);
			int ti = getTargetO(moveString);
			this.target = game.opponentSlots.elementAt(ti);
			score = 0;
			alphabet = "";
		}
		else if (type.equals(CGProtocol.MOVE_TYPES_SWAP)) {
			this.alphabet = getAlphabet(moveString);
			this.source = null;
			this.target = null;
			score = 0;
		}
		else if (type.equals(CGProtocol.MOVE_TYPES_CANCEL)) {
			this.source = null;
			this.target = null;
			score = 0;
			this.alphabet = "";
		}
		else if (type.equals(CGProtocol.MOVE_TYPES_FIX)) {
			score = getScore(moveString);
			this.source = null;
			this.target = null;
			this.alphabet = "";
		}
		else if (type.equals(CGProtocol.MOVE_TYPES_UNDOFIX)) {
			score = getScore(moveString);
			this.source = null;
			this.target = null;
			this.alphabet = "";
		}
		else if (type.equals(CGProtocol.MOVE_TYPES_GAME_OVER)) {
			this.score = 0;
			this.source = null;
			this.target = null;
			this.alphabet = "";
		}
		else if (type.equals (CGProtocol.MOVE_TYPES_PASS)) {
			this.score = 0;
			this.source = null;
			this.target = null;
			this.alphabet = "";
		}
		else {
			this.source = null;
			this.target = null;
			this.score = 0;
			this.alphabet = "";
		}
	}
	
	/**
	 * Returns false only for an invalid move. Slot moves go through a fresh CGQueue: set records
	 * the source letter without removing it, then swap writes the target's letter into the source
	 * and the recorded letter into the target. So A in the source and B in the target become B and
	 * A, and each is highlighted if it is a cell.
	 */
	public boolean execute () {
		if (type.equals(CGProtocol.MOVE_TYPES_C2C) || type.equals(CGProtocol.MOVE_TYPES_C2O)
				|| type.equals(CGProtocol.MOVE_TYPES_O2C) || type.equals(CGProtocol.MOVE_TYPES_O2O)) {
			CGQueue queue = new CGQueue(game);
			queue.set(source);
			queue.swap(target);
			return true;
		}
		else if (type.equals(CGProtocol.MOVE_TYPES_SWAP)) {
			game.crossword.cancelOpponentWords();
			game.alphabet.set(alphabet);
			game.opponentSlots.initialize();
			game.opponentSlots.disable();
			return true;
		}
		else if (type.equals(CGProtocol.MOVE_TYPES_CANCEL)) {
			game.crossword.cancelOpponentWords();
			return true;
		}
		else if (type.equals(CGProtocol.MOVE_TYPES_FIX)) {
			game.crossword.fixWords();
			game.opponentSlots.fill();
			game.scoreTable.increaseOpponentScore(score);
			game.scoreTable.undoPts = score;
			game.scoreTable.setAlphabetCounter();
			game.menus.enableUndo();
			return true;
		}
		else if (type.equals(CGProtocol.MOVE_TYPES_UNDOFIX)) {
			game.crossword.cancelOpponentWords();
			game.playerSlots.undo();
			game.crossword.undoPlayer();
			// This subtracts scoreTable.undoPts, not this move's score. undoPlayerScore then
			// zeroes undoPts, so a repeated undo-fix takes nothing more off.
			game.scoreTable.undoPlayerScore();
			game.scoreTable.setAlphabetCounter();
			game.menus.disableUndo();
			return true;
		}
		else if (type.equals(CGProtocol.MOVE_TYPES_GAME_OVER)) {
			game.menus.gameOver(true);
			return true;
		}
		else if (type.equals(CGProtocol.MOVE_TYPES_PASS)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Checks shape only. Cancel, game-over and pass are accepted whatever follows them. Fix and
	 * undo-fix need an integer after the code, so "7" alone fails on the empty remainder. Other
	 * types need at least three characters, a swap payload may be at most COLUMNS times ROWS
	 * characters, and cell moves must be exactly eleven characters.
	 */
	public static boolean isValidMove (String moveString) {
		if (moveString == null) {
			return false;
		}
		if (moveString.length() < 1) {
			return false;
		}
		String type = getMoveType(moveString);
		if (type.equals(CGProtocol.MOVE_TYPES_CANCEL)) {
			return true;
		}
		if (type.equals(CGProtocol.MOVE_TYPES_GAME_OVER)) {
			return true;
		}
		if (type.equals(CGProtocol.MOVE_TYPES_PASS)) {
			return true;
		}
		if (type.equals(CGProtocol.MOVE_TYPES_FIX)) {
			try {
				Integer.parseInt(moveString.substring(1));
				return true;
			}
			catch (NumberFormatException ex) {
				return false;
			}
		}
		if (type.equals(CGProtocol.MOVE_TYPES_UNDOFIX)) {
			try {
				Integer.parseInt(moveString.substring(1));
				return true;
			}
			catch (NumberFormatException ex) {
				return false;
			}
		}
		if (moveString.length() < 3) {
			return false;
		}
		if (type.equals(CGProtocol.MOVE_TYPES_SWAP) && (((moveString.length()-1)>CGCrossword.COLUMNS*CGCrossword.ROWS)) ) {
			return false;
		}
		if ((type.equals(CGProtocol.MOVE_TYPES_O2C)
				|| type.equals(CGProtocol.MOVE_TYPES_C2O)
				|| type.equals(CGProtocol.MOVE_TYPES_C2C))
				&& moveString.length() != 11) {
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Looks only at the first character, so "1" followed by anything counts as cell-to-cell. Null,
	 * empty, "0" or any unknown character give invalid.
	 */
	public static String getMoveType (String moveString) {
		if (moveString == null) {
			return CGProtocol.MOVE_TYPES_INVALID;
		}
		if (moveString.length() < 1) {
			return CGProtocol.MOVE_TYPES_INVALID;
		}
		if (moveString.substring(0, 1).equals(CGProtocol.MOVE_TYPES_C2C)) {
			return CGProtocol.MOVE_TYPES_C2C;
		}
		else if (moveString.substring(0, 1).equals(CGProtocol.MOVE_TYPES_C2O)) {
			return CGProtocol.MOVE_TYPES_C2O;
		}
		else if (moveString.substring(0, 1).equals(CGProtocol.MOVE_TYPES_O2C)) {
			return CGProtocol.MOVE_TYPES_O2C;
		}
		else if (moveString.substring(0, 1).equals(CGProtocol.MOVE_TYPES_O2O)) {
			return CGProtocol.MOVE_TYPES_O2O;
		}
		else if (moveString.substring(0, 1).equals(CGProtocol.MOVE_TYPES_SWAP)) {
			return CGProtocol.MOVE_TYPES_SWAP;
		}
		else if (moveString.substring(0, 1).equals(CGProtocol.MOVE_TYPES_CANCEL)) {
			return CGProtocol.MOVE_TYPES_CANCEL;
		}
		else if (moveString.substring(0, 1).equals(CGProtocol.MOVE_TYPES_FIX)) {
			return CGProtocol.MOVE_TYPES_FIX;
		}
		else if (moveString.substring(0, 1).equals(CGProtocol.MOVE_TYPES_UNDOFIX)) {
			return CGProtocol.MOVE_TYPES_UNDOFIX;
		}
		else if (moveString.substring(0, 1).equals(CGProtocol.MOVE_TYPES_GAME_OVER)) {
			return CGProtocol.MOVE_TYPES_GAME_OVER;
		}
		else if (moveString.substring(0, 1).equals(CGProtocol.MOVE_TYPES_PASS)) {
			return CGProtocol.MOVE_TYPES_PASS;
		}
		else {
			return CGProtocol.MOVE_TYPES_INVALID;
		}
	}
	
  // Privates
  
	private String getAlphabet (String s) {
		return s.substring(1);
	}
	
	private int getScore (String s) {
		return Integer.parseInt(s.substring(1));
	}
	
	/**
	 * The fixed offsets are: 1 for the source slot index, 2 for the target slot index, 3-4 and 5-6
	 * for source X and Y, and 7-8 and 9-10 for target X and Y. Indices must therefore lie in 0 to
	 * 9 and coordinates in 0 to 99 to survive a round trip.
	 */
	private int getQueuedO (String s) {
		return Integer.parseInt(s.substring(1,2));
	}
	
	private int getTargetO (String s) {
		return Integer.parseInt(s.substring(2,3));
	}
	
	private int getQueuedCellX (String s) {
		return Integer.parseInt(s.substring(3,5));
	}
	
	private int getQueuedCellY (String s) {
		return Integer.parseInt(s.substring(5,7));
	}
	
	private int getTargetCellX (String s) {
		return Integer.parseInt(s.substring(7,9));
	}
	
	private int getTargetCellY (String s) {
		return Integer.parseInt(s.substring(9,11));
	}
}
