package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

/** Job 15: Peli > Kumoa takes back the opponent's word on both screens, and the game goes on. */
public class NetUndoTest {

    @Test
    public void undoTakesTheWordBackAndKeepsTheConnection() throws Exception {
        GameHarness.files("settings.txt", "player=1\nopponent=127.0.0.1\n");
        GameHarness h = GameHarness.start();
        CrosswordGame game = h.game;
        Peer peer = Peer.serveNewGame(h, "ABCDEFG", "HIJKLMN", "OPQRSTUVWXYZ");

        // the opponent lays H in the centre and fixes it for 1 point
        peer.play("30000000707");
        peer.play("71");
        GameHarness.waitFor(() -> "Sinun vuorosi.".equals(h.status()));
        assertEquals("OIJKLMN", h.ui(() -> game.opponentSlots.toString()));

        h.menu("Peli", "Kumoa");
        peer.move("81");
        GameHarness.waitFor(() -> "Odotetaan vastapelaajan siirtoa.".equals(h.status()));
        assertEquals("HIJKLMN", h.ui(() -> game.opponentSlots.toString()));
        assertTrue(h.ui(() -> game.crossword.getCrosswordCell(7, 7).isEmpty()));
        assertEquals("0", h.ui(() -> GameHarness.labelAfter(h.shell, "Vastustajan pisteet:")));
        assertEquals("12", h.bagCount());

        // the turn back to the opponent, who passes; now this side's word is undone
        peer.play("P");
        GameHarness.waitFor(() -> "Sinun vuorosi.".equals(h.status()));
        peer.gameFixesFirstLetter(h);
        assertEquals("OBCDEFG", h.ui(() -> game.playerSlots.toString()));

        peer.play("81");
        GameHarness.waitFor(() -> "Sinun vuorosi.".equals(h.status()));
        assertTrue(h.ui(() -> game.connection.connected));
        assertEquals("ABCDEFG", h.ui(() -> game.playerSlots.toString()));
        assertEquals(0, (int) h.ui(() -> game.scoreTable.getPlayerScore()));
        assertEquals("12", h.bagCount());

        // the game fixes its word again and the other side swaps: there is nothing to undo
        peer.gameFixesFirstLetter(h);
        peer.play("5" + h.ui(() -> game.alphabet.toString()));
        GameHarness.waitFor(() -> "Sinun vuorosi.".equals(h.status()));
        MenuItem undo = h.item("Peli", "Kumoa");
        assertFalse(h.ui(() -> undo.isEnabled()));
    }
}
