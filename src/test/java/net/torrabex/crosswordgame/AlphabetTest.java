package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 11: alphabet.txt in the working folder replaces the default bag, one byte a letter. */
public class AlphabetTest {

    @Test
    public void customBagReplacesTheDefault() throws Exception {
        // Lower-case letters come back upper case, and the space, digits and line breaks are no
        // letters: 20 letters less two racks of 7 leave 6 in the bag.
        GameHarness.files("alphabet.txt", "\u00c4\u00d6\u00c5abcdef 12\nghijklmnopq\n");
        GameHarness h = GameHarness.start();
        String all = h.ui(() -> h.game.playerSlots.toString() + h.game.opponentSlots.toString() + h.game.alphabet.toString());
        assertEquals("ABCDEFGHIJKLMNOPQÄÅÖ", PlayAloneTest.sorted(all));
        assertEquals("6", h.bagCount());
    }
}
