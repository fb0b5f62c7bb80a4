package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

/** The other copy of the game, played by a plain socket on this machine speaking CGProtocol's lines. */
final class Peer {
    static final String EMPTY_BOARD = " U".repeat(CGCrossword.COLUMNS * CGCrossword.ROWS);

    private final Socket socket;
    private final BufferedReader in;
    private final PrintWriter out;

    private Peer(Socket s) throws IOException {
        socket = s;
        socket.setSoTimeout(10000);
        in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        out = new PrintWriter(s.getOutputStream(), true);
    }

    static ServerSocket listen() throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress("127.0.0.1", CGClient.PORT));
        server.setSoTimeout(10000);
        return server;
    }

    /** Waits for the game to connect as a client. */
    static Peer accept(ServerSocket server) throws IOException {
        try (ServerSocket s = server) {
            return new Peer(s.accept());
        }
    }

    /** Presses Yhdistä on an untouched game and serves it a new game as the server; the game then waits. */
    static Peer serveNewGame(GameHarness h, String gameSlots, String peerSlots, String bag) throws Exception {
        ServerSocket server = listen();
        h.press(h.shell, "Yhdistä");
        Peer peer = accept(server);
        peer.sendGame(gameSlots, peerSlots, EMPTY_BOARD, bag);
        GameHarness.waitFor(() -> "Odotetaan vastapelaajan siirtoa.".equals(h.status()));
        return peer;
    }

    /** Connects to the game waiting as the server. */
    static Peer connect() throws Exception {
        for (int i = 0; i < 100; i++) {
            try {
                return new Peer(new Socket("127.0.0.1", CGClient.PORT));
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IOException("the game does not listen");
    }

    void send(String line) {
        out.println(line);
    }

    String read() throws IOException {
        return in.readLine();
    }

    /** The server's draw of who starts: acknowledges a pass if the game sends one; true if so. */
    boolean drawPass() throws IOException {
        socket.setSoTimeout(2000);
        try {
            move("P");
            return true;
        } catch (java.net.SocketTimeoutException e) {
            return false;
        } finally {
            socket.setSoTimeout(10000);
        }
    }

    void expect(String line) throws IOException {
        assertEquals(line, read());
    }

    /** Reads a move of the game and acknowledges it. */
    void move(String move) throws IOException {
        expect(move);
        send(CGProtocol.MOVE_RECEIVED);
    }

    /** Reads and acknowledges the game's next move on a thread of its own, while the test answers a dialog. */
    java.util.concurrent.Future<String> moveLater() {
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
            String move = read();
            send(CGProtocol.MOVE_RECEIVED);
            return move;
        });
    }

    /** The game lays its rack's first letter in the centre; the move reaches this side. */
    void gameLaysFirstLetter(GameHarness h) throws IOException {
        h.async(() -> GameHarness.click(h.game.playerSlots.elementAt(0)));
        h.async(() -> GameHarness.click(h.game.crossword.getCrosswordCell(7, 7)));
        move("30000000707");
    }

    /** The game lays its first letter and fixes it with Kiinnitä for the offered point; then it waits. */
    void gameFixesFirstLetter(GameHarness h) throws Exception {
        gameLaysFirstLetter(h);
        h.press(h.shell, "Kiinnitä");
        org.eclipse.swt.widgets.Shell dialog = h.waitShell("Vahvistus: pisteet, sanasto ja sanan kiinnitys");
        h.press(dialog, "Kyllä");
        move("71");
        GameHarness.waitFor(() -> "Odotetaan vastapelaajan siirtoa.".equals(h.status()));
    }

    /** Sends a move to the game and waits for its acknowledgement. */
    void play(String move) throws IOException {
        send(move);
        expect(CGProtocol.MOVE_RECEIVED);
    }

    /** Sends a game state as the server does: the game's own rack first. */
    void sendGame(String gameSlots, String peerSlots, String board, String bag) throws IOException {
        String[] lines = { gameSlots, peerSlots, "0", "0", board, bag };
        String[] acks = { CGProtocol.LETTERSLOTS_RECEIVED, CGProtocol.LETTERSLOTS_RECEIVED, CGProtocol.SCORE_RECEIVED,
                CGProtocol.SCORE_RECEIVED, CGProtocol.CROSSWORD_RECEIVED, CGProtocol.ALPHABET_RECEIVED };
        for (int i = 0; i < lines.length; i++) {
            send(lines[i]);
            expect(acks[i]);
        }
    }

    /** Receives the game's state, acknowledging each line; the first line was read already when given. */
    String[] receiveGame(String first) throws IOException {
        String[] acks = { CGProtocol.LETTERSLOTS_RECEIVED, CGProtocol.LETTERSLOTS_RECEIVED, CGProtocol.SCORE_RECEIVED,
                CGProtocol.SCORE_RECEIVED, CGProtocol.CROSSWORD_RECEIVED, CGProtocol.ALPHABET_RECEIVED };
        String[] lines = new String[acks.length];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = i == 0 && first != null ? first : read();
            send(acks[i]);
        }
        return lines;
    }

    void close() throws IOException {
        socket.close();
    }
}
