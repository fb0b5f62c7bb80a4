/*
 * The game plays the client side against a Peer listening for it: Yhdistä connects, and the peer
 * sends two racks, an empty board and a three-letter bag, which the game shows while it waits.
 * After the peer hands the turn over with "P", Katkaise asks for confirmation, and on Yes the game
 * drops the connection.
 */
package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

/** Job 12 as the client: Yhdistä reaches the opponent listening at its address; Katkaise asks and disconnects. */
public class NetClientTest {

    @Test
    public void connectsAsClientTakesTheServersGameAndDisconnects() throws Exception {
        GameHarness.files("settings.txt", "player=1\nopponent=127.0.0.1\n");
        GameHarness h = GameHarness.start();
        ServerSocket server = Peer.listen();
        h.press(h.shell, "Yhdistä");
        Peer peer = Peer.accept(server);
        // The first string becomes the game's own rack and the second its opponent's; "OPQ" gives
        // a bag count of 3.
        peer.sendGame("ABCDEFG", "HIJKLMN", Peer.EMPTY_BOARD, "OPQ");
        GameHarness.waitFor(() -> "Odotetaan vastapelaajan siirtoa.".equals(h.status()));
        assertEquals("ABCDEFG", h.ui(() -> h.game.playerSlots.toString()));
        assertEquals("HIJKLMN", h.ui(() -> h.game.opponentSlots.toString()));
        assertEquals("3", h.bagCount());
        // While connected, the connect button reads Katkaise.
        assertEquals("Katkaise", h.ui(() -> GameHarness.button(h.shell, "Katkaise").getText()));

        // the server lets the client start
        peer.play("P");
        GameHarness.waitFor(() -> "Sinun vuorosi.".equals(h.status()));
        assertTrue(h.ui(() -> h.game.isMyTurn && h.game.connection.connected));

        h.press(h.shell, "Katkaise");
        assertTrue(h.answer("Yes").contains("Varmistus: yhteyden katkaisu"));
        GameHarness.waitFor(() -> "Yhteys vastapelaajaan katkaistiin.".equals(h.status()));
        assertFalse(h.ui(() -> h.game.connection.connected));
        // After the disconnect, the peer's read returns null.
        assertNull(peer.read());
    }
}
