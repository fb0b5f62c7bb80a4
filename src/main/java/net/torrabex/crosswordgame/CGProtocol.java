/*
 * Shared vocabulary of the two-player link: fixed acknowledgement and continue-handshake messages,
 * one-character markers for empty or disabled letter slots and for crossword letter states, and
 * the move type codes that open every move string in CGMove. Each predicate compares a received
 * line against exactly one message by exact equality and returns false for null, so callers need
 * no null check of their own.
 */
package net.torrabex.crosswordgame;

/*
 CGProtocol

 Yhteyskäytännön viestit ja siirtotyypit.
 */
public class CGProtocol {

	/**
	 * These messages must match character for character, including the prefix and the final
	 * period, since the predicates use equals and do no trimming or case folding.
	 */
	public static final String LETTERSLOTS_RECEIVED = "CGP: LetterSlots received.";
	public static final String SCORE_RECEIVED = "CGP: Score received.";
	public static final String CROSSWORD_RECEIVED = "CGP: Crossword received.";
	public static final String ALPHABET_RECEIVED = "CGP: Letters received.";
	public static final String MOVE_RECEIVED = "CGP: Move received.";
	public static final String MOVE_FAILED = "CGP: Move failed.";
	public static final String CLIENT_REQUESTING_CONTINUE = "CGP: Client requesting continue.";
	public static final String SERVER_REQUESTING_CONTINUE = "CGP: Server requesting continue.";
	public static final String CONTINUE_GRANTED = "CGP: Continue granted.";
	public static final String SERVER_PROVIDES_CONTINUE = "CGP: Server provides continue.";
	public static final String CLIENT_ACKNOWLEDGES_SPC = "CGP: Client acknowledges SPC.";

	/**
	 * Slot and cell markers are one character each; an empty letter slot and an empty crossword
	 * letter share the same space marker.
	 */
	public static final String LETTERSLOT_EMPTY = " ";
	public static final String LETTERSLOT_DISABLED = "-";

	public static final String CROSSWORD_EMPTY_LETTER = " ";
	public static final String CROSSWORD_FIXED_LETTER = "F";
	public static final String CROSSWORD_UNFIXED_LETTER = "U";

	/**
	 * Each move code is a single character because CGMove.getMoveType compares only the first
	 * character of a move string, so a longer code would never match. The codes must also stay
	 * distinct, or the earlier branch in that if-else chain would always win.
	 */
	public static final String MOVE_TYPES_INVALID = "0";
	public static final String MOVE_TYPES_C2C = "1";
	public static final String MOVE_TYPES_C2O = "2";
	public static final String MOVE_TYPES_O2C = "3";
	public static final String MOVE_TYPES_O2O = "4";
	public static final String MOVE_TYPES_SWAP = "5";
	public static final String MOVE_TYPES_CANCEL = "6";
	public static final String MOVE_TYPES_FIX = "7";
	public static final String MOVE_TYPES_UNDOFIX = "8";
	public static final String MOVE_TYPES_GAME_OVER = "9";
	public static final String MOVE_TYPES_PASS = "P";


	public static boolean isClientRequestingContinue (String receivedString) {
		if (receivedString == null) {
			return false;
		}
		return receivedString.equals(CGProtocol.CLIENT_REQUESTING_CONTINUE);
	}
	
	public static boolean isContinueGranted (String receivedString) {
		if (receivedString == null) {
			return false;
		}
		return receivedString.equals(CGProtocol.CONTINUE_GRANTED);
	}
	
	public static boolean isSPC (String receivedString) {
		if (receivedString == null) {
			return false;
		}
		return receivedString.equals(CGProtocol.SERVER_PROVIDES_CONTINUE);
	}
	
	public static boolean isClientAcknowledgesSPC (String receivedString) {
		if (receivedString == null) {
			return false;
		}
		return receivedString.equals(CGProtocol.CLIENT_ACKNOWLEDGES_SPC);
	}
	
	public static boolean isServerRequestingContinue (String receivedString) {
		if (receivedString == null) {
			return false;
		}
		return receivedString.equals(CGProtocol.SERVER_REQUESTING_CONTINUE);
	}
	
	public static boolean isSlotsReceived (String receivedString) {
		if (receivedString == null) {
			return false;
		}
		return receivedString.equals(CGProtocol.LETTERSLOTS_RECEIVED);
	}
	
	public static boolean isScoreReceived (String receivedString) {
		if (receivedString == null) {
			return false;
		}
		return receivedString.equals(CGProtocol.SCORE_RECEIVED);
	}
	
	public static boolean isCrosswordReceived (String receivedString) {
		if (receivedString == null) {
			return false;
		}
		return receivedString.equals(CGProtocol.CROSSWORD_RECEIVED);
	}
	
	public static boolean isAlphabetReceived (String receivedString) {
		if (receivedString == null) {
			return false;
		}
		return receivedString.equals(CGProtocol.ALPHABET_RECEIVED);
	}
	
	public static boolean isMoveReceived (String receivedString) {
		if (receivedString == null) {
			return false;
		}
		return receivedString.equals(CGProtocol.MOVE_RECEIVED);
	}

}
