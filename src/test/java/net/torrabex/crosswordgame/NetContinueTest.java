/*
 * The tests share one game started once. Each test first calls initialize, so it starts from the
 * same state whatever ran before. continueGame lays a letter, adds 4 points, records the state and
 * answers the Yhdistä dialog with the continue choice. The two handshake tests take the server and
 * the client role against the game, and each checks that the game sends exactly the recorded
 * state. hangUp closes the peer and, if the game was waiting, waits until Yhdistä is back so the
 * next test can connect.
 */
package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 13: Yhdistä after moves were made continues the game; both branches of the handshake. */
public class NetContinueTest {
    static GameHarness h;
    static CrosswordGame game;

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.files("settings.txt", "player=1\nopponent=127.0.0.1\n");
        h = GameHarness.start();
        game = h.game;
    }

    /** Lays a letter, scores, and chooses to continue the game in the dialog of Yhdistä. */
    static String[] continueGame() throws Exception {
        h.ui(() -> {
            game.initialize();
            GameHarness.click(game.playerSlots.elementAt(0));
            GameHarness.click(game.crossword.getCrosswordCell(7, 7));
            game.scoreTable.increasePlayerScore(4);
        });
        // The recorded fields are in the order that receiveGame's result is compared in: opponent
        // rack, own rack, the two scores, board, bag.
        String[] state = h.ui(() -> new String[] { game.opponentSlots.toString(), game.playerSlots.toString(),
                game.scoreTable.opponentScoreToString(), game.scoreTable.playerScoreToString(), game.crossword.toString(),
                game.alphabet.toString() });
        h.press(h.shell, "Yhdistä");
        Shell dialog = h.waitShell("Varmistus: yhteyden muodostaminen");
        // The radio button is pressed directly on the UI thread, clearing its siblings as a click
        // does; Kyllä is pressed asynchronously because it leads to the connection.
        h.ui(() -> GameHarness.press(GameHarness.button(dialog, "Jatketaan nykyistä peliä", SWT.RADIO)));
        h.press(dialog, "Kyllä");
        return state;
    }

    /** Closes the peer's end; the game, if waiting, notices it. */
    static void hangUp(Peer peer) throws Exception {
        // The turn is read before closing; only a game that is waiting for a move is expected to
        // notice the close and show Yhdistä again.
        boolean waiting = !h.ui(() -> game.isMyTurn);
        peer.close();
        if (waiting)
            GameHarness.waitFor(() -> h.ui(() -> GameHarness.button(h.shell, "Yhdistä") != null));
    }

    @Test
    public void answeringNoLeavesYhdistäToConnect() throws Exception {
        h.ui(() -> {
            game.initialize();
            GameHarness.click(game.playerSlots.elementAt(0));
            GameHarness.click(game.crossword.getCrosswordCell(7, 7));
        });
        // Answering Ei twice closes the dialog each time without connecting, and the one laid
        // letter stays new on the board.
        for (int i = 0; i < 2; i++) {
            h.press(h.shell, "Yhdistä");
            h.press(h.waitShell("Varmistus: yhteyden muodostaminen"), "Ei");
            GameHarness.waitFor(() -> !h.hasShell("Varmistus: yhteyden muodostaminen"));
        }
        assertEquals(1, (int) h.ui(() -> game.crossword.countNew()));
    }

    @Test
    public void clientsRequestToContinueIsGranted() throws Exception {
        // The listener exists before Yhdistä is pressed, so the game connects to it as the client.
        ServerSocket server = Peer.listen();
        String[] state = continueGame();
        Peer peer = Peer.accept(server);
        // Acting as server, the peer sends HIJKLMN, then expects the client's continue request and
        // grants it, after which the game sends its recorded state.
        peer.send("HIJKLMN");
        peer.expect(CGProtocol.CLIENT_REQUESTING_CONTINUE);
        peer.send(CGProtocol.CONTINUE_GRANTED);
        assertEquals(String.join("|", state), String.join("|", peer.receiveGame(null)));
        GameHarness.waitFor(() -> "Odotetaan vastapelaajan siirtoa.".equals(h.status()));
        hangUp(peer);
    }

    @Test
    public void serverProvidesItsOwnGame() throws Exception {
        String[] state = continueGame();
        // Here nothing is listening, so the game takes the server role; the peer connects once the
        // status shows it is waiting.
        GameHarness.waitFor(() -> "Odotetaan asiakasyhteyttä.".equals(h.status()));
        Peer peer = Peer.connect();
        peer.read();
        // The peer, as client, asks to continue, expects the server to offer its own game, and
        // acknowledges before receiving it.
        peer.send(CGProtocol.CLIENT_REQUESTING_CONTINUE);
        peer.expect(CGProtocol.SERVER_PROVIDES_CONTINUE);
        peer.send(CGProtocol.CLIENT_ACKNOWLEDGES_SPC);
        assertEquals(String.join("|", state), String.join("|", peer.receiveGame(null)));
        peer.drawPass();
        hangUp(peer);
    }
}
