/*
 * Starts the game with the harness's files and checks the first window: its title, seven letters
 * in each rack with only the player's slots enabled, the red centre cell, the bag count and the
 * "Valmis." status.
 */
package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.junit.Test;

/** Job 1: the start, as main joins the program. */
public class StartTest {

    @Test
    public void startOpensTheGameWindow() throws Exception {
        GameHarness.files();
        GameHarness h = GameHarness.start();
        CrosswordGame game = h.game;
        assertEquals("Ristisanapeli", h.ui(() -> h.shell.getText()));
        assertEquals(7, (int) h.ui(() -> game.playerSlots.letters()));
        assertEquals(7, (int) h.ui(() -> game.opponentSlots.letters()));
        assertFalse(h.ui(() -> game.opponentSlots.elementAt(0).button.getEnabled()));
        assertTrue(h.ui(() -> game.playerSlots.elementAt(0).button.getEnabled()));
        assertEquals(h.ui(() -> h.display.getSystemColor(SWT.COLOR_RED)),
                h.ui(() -> game.crossword.getCrosswordCell(7, 7).getBackground()));
        // The bag starts with the settings' alphabet less the 14 letters dealt to the two racks.
        int bag = new CGSettings().getAlphabet().length() - 14;
        assertEquals(Integer.toString(bag), h.bagCount());
        assertEquals("Valmis.", h.status());
    }
}
