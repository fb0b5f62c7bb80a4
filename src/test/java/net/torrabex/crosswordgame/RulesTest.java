/*
 * Checks the game's rules below the window: which word the new letters on the board form and what
 * it scores, how moves encode to strings and how received strings are replayed on the opponent's
 * rack, which move strings are accepted, and which rack moves turn one rack string into another.
 * Board edits are made inside h.ui on a game that initialize renews before each test.
 */
package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under the jobs: the word search, the move strings and the rack comparison. */
public class RulesTest {
    /**
     * As in the window tests, one harness and game serve the whole class, and newGame resets them
     * between tests.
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
        h.ui(() -> game.initialize());
    }

    /** Puts a letter on the board, fixed or laid this turn. */
    static void put(int x, int y, String letter, boolean fixed) {
        CGCell cell = game.crossword.getCrosswordCell(x, y);
        cell.setLetter(new CGLetter(letter));
        if (fixed)
            cell.fix();
    }

    /**
     * The search returns an empty string when the new letters do not form one connected word.
     */
    static String word() {
        return h.ui(() -> game.crossword.getInsertedWord());
    }

    @Test
    public void searchFindsTheWordInARowOrAColumn() {
        h.ui(() -> {
            // Three new letters on row 5, columns 3 to 5, read left to right as KAT and score 3.
            put(3, 5, "K", false);
            put(4, 5, "A", false);
            put(5, 5, "T", false);
        });
        assertEquals("KAT", word());
        assertEquals(3, (int) h.ui(() -> game.crossword.smartScore()));
        // a column through a fixed letter, and one new letter beside a fixed word
        h.ui(() -> {
            game.crossword.fixWords();
            put(7, 2, "S", false);
            put(7, 3, "U", true);
            put(7, 4, "O", false);
        });
        assertEquals("SUO", word());
        h.ui(() -> {
            game.crossword.fixWords();
            // The single new O at column 6 joins the fixed KAT at columns 3 to 5, so the search
            // reads the whole row as KATO.
            put(6, 5, "O", false);
        });
        assertEquals("KATO", word());
    }

    @Test
    public void searchRejectsLettersOutOfLineOrWithAGap() {
        h.ui(() -> {
            // Diagonal neighbours do not form a word.
            put(1, 1, "K", false);
            put(2, 2, "A", false);
        });
        assertEquals("", word());
        h.ui(() -> {
            // Clearing (2,2) and putting A at (3,1) leaves column 2 of row 1 empty between K and
            // A, so there is a gap and no word.
            game.crossword.getCrosswordCell(2, 2).initialize();
            put(3, 1, "A", false);
        });
        assertEquals("", word());
        h.ui(() -> {
            // The fixed O fills the gap, but the new S at (1,4) lies outside row 1, so the new
            // letters are still out of line.
            put(2, 1, "O", true);
            put(1, 4, "S", false);
        });
        assertEquals("", word());
    }

    @Test
    public void movesEncodeAndDecodeBetweenTheTwoSides() {
        // In these strings the first digit is the move type, the next two are the source and
        // target rack slots, and then come two digits each for the source column, source row,
        // target column and target row, with unused fields zero: cell (3,12) to (4,12) gives 1,
        // 00, 0312, 0412.
        assertEquals("10003120412", h.ui(() -> new CGMove(game, game.crossword.getCrosswordCell(3, 12),
                game.crossword.getCrosswordCell(4, 12), "1").encode()));
        assertEquals("20205060000", h.ui(() -> new CGMove(game, game.crossword.getCrosswordCell(5, 6),
                game.playerSlots.elementAt(2), "2").encode()));
        assertEquals("33000001011", h.ui(() -> new CGMove(game, game.playerSlots.elementAt(3),
                game.crossword.getCrosswordCell(10, 11), "3").encode()));
        assertEquals("415", h.ui(() -> new CGMove(game, game.playerSlots.elementAt(1), game.playerSlots.elementAt(5), "4").encode()));
        // A type 7 move carries a score after its type digit, here 12.
        assertEquals("712", h.ui(() -> new CGMove(game, "7", 12).encode()));

        // a received move works on the opponent's rack
        String letter = h.ui(() -> game.opponentSlots.elementAt(3).getText());
        assertTrue(h.ui(() -> game.connection.executeMove("33000001011")));
        assertEquals(letter, h.ui(() -> game.crossword.getCrosswordCell(10, 11).getText()));
        assertTrue(h.ui(() -> game.opponentSlots.elementAt(3).isEmpty()));
        // Type 2 with target slot 3 and source cell (10,11) moves the letter back onto the
        // opponent's rack.
        assertTrue(h.ui(() -> game.connection.executeMove("20310110000")));
        assertEquals(letter, h.ui(() -> game.opponentSlots.elementAt(3).getText()));
        assertTrue(h.ui(() -> game.crossword.getCrosswordCell(10, 11).isEmpty()));
        assertFalse(h.ui(() -> game.connection.executeMove("X")));
    }

    @Test
    public void isValidMoveChecksTheFormOfEachType() {
        for (String valid : new String[] { "6", "9", "P", "712", "80", "10003120412", "415", "5AB" })
            assertTrue(valid, CGMove.isValidMove(valid));
        // A 7 without a score, an 8 without its digit, a type 1 string one digit short and a swap
        // of 226 letters are all rejected, while "80" and "5AB" pass.
        for (String invalid : new String[] { null, "", "7", "7x", "8", "1000312041", "42", "5" + "A".repeat(226) })
            assertFalse(invalid, CGMove.isValidMove(invalid));
        // An unknown first character gives the invalid move type.
        assertEquals(CGProtocol.MOVE_TYPES_INVALID, CGMove.getMoveType("X1"));
    }

    @Test
    public void moveDifferenceFindsTheRackMovesMadeWhileWaiting() {
        h.ui(() -> game.playerSlots.set("ABCDEF "));
        assertEquals(0, (int) h.ui(() -> game.playerSlots.moveDifference("ABCDEF ").size()));
        // Swapping the first two letters gives one rack move from slot 1 to slot 0, encoded as
        // "410".
        Vector<CGMove> moves = h.ui(() -> game.playerSlots.moveDifference("BACDEF "));
        assertEquals(1, moves.size());
        assertEquals("410", h.ui(() -> moves.get(0).encode()));
        // A different letter or a shorter rack string cannot be reached by moving letters within
        // the rack, so the result is null.
        assertNull(h.ui(() -> game.playerSlots.moveDifference("ABCDEFX")));
        assertNull(h.ui(() -> game.playerSlots.moveDifference("ABC")));
    }
}
