package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

/** Job 9: the player read from settings.txt at the start, chosen in the menu and saved at exit. */
public class PlayerTest {

    @Test
    public void playerChoiceIsReadAndSaved() throws Exception {
        GameHarness.files("settings.txt", "player=2\nopponent=127.0.0.1\n");
        GameHarness h = GameHarness.start();
        MenuItem[] players = h.ui(() -> h.shell.getMenuBar().getItem(1).getMenu().getItem(0).getMenu().getItems());
        assertTrue(h.ui(() -> players[1].getSelection() && !players[0].getSelection()));
        h.menu("Asetukset", "Pelaaja", "Jani");
        // an untouched game exits without asking
        h.menu("Peli", "Sammuta");
        h.mainThread.join(10000);
        assertFalse(h.mainThread.isAlive());
        assertEquals("player=1\nopponent=127.0.0.1\n", GameHarness.read("settings.txt"));
    }
}
