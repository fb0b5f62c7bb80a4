/*
 * Loads and saves the settings, statistics and dictionary through their own classes, with no game
 * started, from files written into the working folder. Each test mixes valid and invalid lines and
 * checks what load returns, what is kept, and what is written back.
 */
package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The files in the working folder: settings.txt, stats.txt and dictionary.txt, valid and invalid lines. */
public class FilesTest {

    @Test
    public void settingsLoadValidLinesAndKeepDefaultsForInvalidOnes() throws Exception {
        GameHarness.files("settings.txt", "player=2\nopponent=127.0.0.2\n");
        CGSettings settings = new CGSettings();
        assertTrue(settings.load());
        assertEquals(2, settings.getPlayer());
        assertEquals("127.0.0.2", settings.getOpponentIP());

        GameHarness.files("settings.txt", "player=x\nopponent=\n");
        settings = new CGSettings();
        assertFalse(settings.load());
        assertEquals(1, settings.getPlayer());
        assertEquals("127.0.0.1", settings.getOpponentIP());

        settings.setPlayer(2);
        assertTrue(settings.save());
        assertEquals("player=2\nopponent=127.0.0.1\n", GameHarness.read("settings.txt"));
    }

    @Test
    public void statisticsDropInvalidLinesAndRefuseScoresOutOfRange() throws Exception {
        // Only lines with two tab-separated numbers are kept: "bad" and "7\t" are dropped when
        // saveStats appends 1\t2.
        GameHarness.files("stats.txt", "5\t3\nbad\n7\t\n2\t9\n");
        CGStatistics stats = new CGStatistics();
        assertTrue(stats.saveStats(1, 2));
        assertEquals("5\t3\n2\t9\n1\t2\n", GameHarness.read("stats.txt"));
        // A first score of 451 and a second score of -1 are both refused, and the file is left
        // unchanged.
        assertFalse(stats.saveStats(451, 0));
        assertFalse(stats.saveStats(0, -1));
        assertEquals("5\t3\n2\t9\n1\t2\n", GameHarness.read("stats.txt"));
    }

    @Test
    public void dictionaryLoadsValidWordsSortedAndFindsTheClosest() throws Exception {
        // X1, which holds a digit, and the one-letter A are not loaded, leaving KALA and TALO in
        // sorted order.
        GameHarness.files("dictionary.txt", "TALO\nX1\nA\nKALA\n");
        CGDictionary dictionary = new CGDictionary();
        assertTrue(dictionary.load());
        assertEquals(2, dictionary.size());
        assertEquals("KALA", dictionary.wordAt(0));
        assertEquals(1, dictionary.closestMatch("KISSA"));
        assertEquals(1, dictionary.closestMatch("VENE"));
        // add refuses a word already listed, and load returns false when dictionary.txt is
        // missing.
        assertFalse(dictionary.add("KALA"));
        GameHarness.files();
        assertFalse(new CGDictionary().load());
    }
}
