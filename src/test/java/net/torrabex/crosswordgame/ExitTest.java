/*
 * Lays one letter so that a move exists, then checks that Sammuta asks first and keeps the game
 * running on No, that closing the window asks again and ends the game thread on Yes, and that
 * settings.txt is then written with player=1.
 */
package net.torrabex.crosswordgame;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: Peli > Sammuta and closing the window ask first once moves were made, and save settings.txt. */
public class ExitTest {

    @Test
    public void exitAsksAfterMovesAndSavesSettings() throws Exception {
        GameHarness.files();
        GameHarness h = GameHarness.start();
        h.ui(() -> {
            GameHarness.click(h.game.playerSlots.elementAt(0));
            GameHarness.click(h.game.crossword.getCrosswordCell(7, 7));
        });
        h.menu("Peli", "Sammuta");
        assertTrue(h.answer("No").contains("Varmistus: pelin sammuttaminen"));
        assertTrue(h.mainThread.isAlive());
        // The close goes through asyncExec because the question's own loop would block a syncExec.
        h.async(() -> h.shell.close());
        h.answer("Yes");
        h.mainThread.join(10000);
        assertTrue(!h.mainThread.isAlive());
        assertTrue(GameHarness.read("settings.txt").contains("player=1"));
    }
}
