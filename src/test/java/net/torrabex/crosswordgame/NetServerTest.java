package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 12 as the server: with nobody listening Yhdistä waits for the client, sends its game and draws who starts. */
public class NetServerTest {

    @Test
    public void waitsAsServerSendsItsGameAndExitsConnected() throws Exception {
        GameHarness.files("settings.txt", "player=1\nopponent=127.0.0.1\n");
        GameHarness h = GameHarness.start();
        CrosswordGame game = h.game;
        h.press(h.shell, "Yhdistä");
        GameHarness.waitFor(() -> "Odotetaan asiakasyhteyttä.".equals(h.status()));
        assertFalse(h.ui(() -> GameHarness.button(h.shell, "Kiinnitä").getEnabled()));

        Peer peer = Peer.connect();
        String[] received = peer.receiveGame(null);
        boolean clientStarts = peer.drawPass();
        assertTrue(h.ui(() -> game.connection.connected));
        // the game's new rack and bag
        assertEquals(String.join("|", h.ui(() -> new String[] { game.opponentSlots.toString(), game.playerSlots.toString(),
                "0", "0", Peer.EMPTY_BOARD, game.alphabet.toString() })), String.join("|", received));
        // the server's draw: either the client starts ("P"), or the server does
        if (clientStarts) {
            GameHarness.waitFor(() -> "Odotetaan vastapelaajan siirtoa.".equals(h.status()));
            // the turn back, since a waiting game ends with System.exit when its window closes
            peer.play("P");
            GameHarness.waitFor(() -> "Sinun vuorosi.".equals(h.status()));
        } else
            assertEquals("Yhteys vastapelaajaan muodostettu.", h.status());

        // exit while connected asks first, and ends the connection
        h.menu("Peli", "Sammuta");
        assertTrue(h.answer("Yes").contains("yhteys vastapelaajaan katkaistaan"));
        h.mainThread.join(10000);
        assertFalse(h.mainThread.isAlive());
        assertNull(peer.read());
    }
}
