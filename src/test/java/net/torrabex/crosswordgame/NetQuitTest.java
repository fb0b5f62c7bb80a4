package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Job 16: Peli > Lopeta ends the game on both sides with the final scores, saved to stats.txt. */
public class NetQuitTest {

    @Test
    public void quitSavesTheFinalScoresOnBothSides() throws Exception {
        GameHarness.files("settings.txt", "player=1\nopponent=127.0.0.1\n");
        GameHarness h = GameHarness.start();
        CrosswordGame game = h.game;
        Peer peer = Peer.serveNewGame(h, "ABCDEFG", "HIJKLMN", "OPQRSTUVWXYZ");
        peer.play("79");
        GameHarness.waitFor(() -> "Sinun vuorosi.".equals(h.status()));
        h.ui(() -> game.scoreTable.increasePlayerScore(10));

        // final scores are the points less the letters left: 10 - 7 and 9 - 7
        h.menu("Peli", "Lopeta");
        Shell dialog = h.waitShell("Varmistus: pelin lopettaminen");
        h.press(dialog, "Kyllä");
        peer.expect("9");
        GameHarness.waitFor(() -> "Pisteet tallennettiin. Peli päättyi.".equals(h.status()));
        assertEquals("3\t2\n", GameHarness.read("stats.txt"));
        assertFalse(h.ui(() -> game.connection.connected));
        assertNull(peer.read());

        // the other side quits: this side is told and may save too
        Peer other = Peer.serveNewGame(h, "ABCDEFG", "HIJKLMN", "OPQRSTUVWXYZ");
        other.send("9");
        Shell told = h.waitShell("Varmistus: pelin lopettaminen");
        h.press(told, "Kyllä");
        GameHarness.waitFor(() -> "Pisteet tallennettiin. Peli päättyi.".equals(h.status()));
        assertEquals("3\t2\n0\t0\n", GameHarness.read("stats.txt"));
        assertFalse(h.ui(() -> game.connection.connected));
    }
}
