package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 14: letter moves, cancel, submit, swap and pass go over the connection and hand the turn over. */
public class NetPlayTest {

    @Test
    public void movesSubmitSwapAndPassReachTheOtherSide() throws Exception {
        GameHarness.files("settings.txt", "player=1\nopponent=127.0.0.1\n");
        GameHarness h = GameHarness.start();
        CrosswordGame game = h.game;
        // A twelve-letter bag.
        Peer peer = Peer.serveNewGame(h, "ABCDEFG", "HIJKLMN", "OPQRSTUVWXYZ");
        peer.play("P");
        GameHarness.waitFor(() -> "Sinun vuorosi.".equals(h.status()));

        // rack slot 0 to the centre, then Peruuta
        peer.gameLaysFirstLetter(h);
        h.press(h.shell, "Peruuta");
        peer.move("6");
        assertEquals("ABCDEFG", h.ui(() -> game.playerSlots.toString()));

        // again, and Kiinnitä with the offered score
        peer.gameFixesFirstLetter(h);
        // Fixing one letter draws one from the bag: 12 less 1 gives 11.
        assertEquals("11", h.bagCount());

        // the other side moves its letter below, and fixes it for 2 points
        peer.play("30000000708");
        assertEquals("H", h.ui(() -> game.crossword.getCrosswordCell(7, 8).getText()));
        peer.play("72");
        GameHarness.waitFor(() -> "Sinun vuorosi.".equals(h.status()));
        assertEquals("2", h.ui(() -> GameHarness.labelAfter(h.shell, "Vastustajan pisteet:")));
        // The opponent's fixed letter draws one more: 11 less 1 gives 10.
        assertEquals("10", h.bagCount());

        // Kirjainvaihto asks, sends the bag and hands the turn over
        h.press(h.shell, "Kirjainvaihto");
        // Reading starts before the answer, since answer() blocks until the box closes.
        java.util.concurrent.Future<String> move = peer.moveLater();
        h.answer("Yes");
        String swap = move.get();
        // One code character, the 7 rack letters, then the 10 bag letters: 18 characters, so the
        // bag starts at index 8.
        assertTrue(swap.startsWith("5") && swap.length() == 1 + 10 + 7);
        GameHarness.waitFor(() -> "Odotetaan vastapelaajan siirtoa.".equals(h.status()));
        assertEquals(swap.substring(8), h.ui(() -> game.alphabet.toString()));

        peer.play("P");
        GameHarness.waitFor(() -> "Sinun vuorosi.".equals(h.status()));
        assertTrue(h.ui(() -> game.connection.connected));
    }
}
