package net.torrabex.crosswordgame;

import java.io.IOException;
import java.util.Random;

import org.eclipse.swt.widgets.Display;

/**
 * Verkkoyhteysluokka viittaa aina joko {@link CGClient}- tai
 * {@link CGServer}-olioon.
 */
public class CGConnection {
    /**
     * Status texts are shown to the user in Finnish.
     */
    private static final String STATUS_CONNECT_SUCCESS = "Yhteys vastapelaajaan muodostettu.";
    private static final String STATUS_WAIT_FOR_TURN = "Odotetaan vastapelaajan siirtoa.";
    private static final String WAITING_FOR_CLIENT = "Odotetaan asiakasyhteyttä.";
    /** Asiakasyhteys, jos tämä pää toimii asiakkaana. */
    private CGClient client;
    /** Palvelinyhteys, jos tämä pää toimii palvelimena. */
    private CGServer server;
    /** Viittaus peliin. */
    private CrosswordGame game;
    /** Vastapelaajan IP-osoite. */
    private String opponentIP;
    /**
     * Onko yhteys vastapelaajaan muodostettu.
     */
    public boolean connected;

    /**
     * Alustetaan yhteysolio.
     * 
     * @param g
     *            Viite {@link CrosswordGame}-luokan peliolioon, johon tämä
     *            liittyy.
     */
    public CGConnection(CrosswordGame g) {
        game = g;
        opponentIP = game.settings.getOpponentIP();
        // initialize here only resets the flag, since neither end exists yet.
        initialize();
    }

    /**
     * @return
     *         <tt>true</tt>, jos tämä pää toimii asiakkaana, muuten
     *         <tt>false</tt>.
     */
    public boolean isClient() {
        // Only one of client and server is set at a time, so a null client means this end is the
        // server or has no connection.
        if (client != null)
            return true;
        return false;
    }

    /**
     * Suljetaan mahdolliset yhteydet ja palautetaan oletusarvot.
     */
    public void initialize() {
        if (client != null) {
            client.initialize();
            client = null;
        }
        if (server != null) {
            server.initialize();
            server = null;
        }
        connected = false;
    }

    /**
     * Muodostetaan yhteys ilman jatkopeliä.
     */
    public void connect() {
        connect(false);
    }

    /**
     * Muodostetaan yhteys vastapelaajaan. Ensin yritetään yhdistää asiakkaana;
     * jos se ei onnistu, jäädään taustasäikeessä odottamaan asiakasyhteyttä
     * palvelimena.
     * 
     * @param continueGame
     *            Jatketaanko edellistä peliä.
     * @see CGClient#connect(boolean)
     */
    public void connect(boolean continueGame) {
        initialize();
        // The button is switched before the blocking client attempt and again on success.
        game.actionButtons.connectToDisconnect();
        client = new CGClient(game, opponentIP);
        if (client.connect(continueGame)) {
            connected = true;
            // The score is recorded as zero at the start of a connection.
            game.scoreTable.recordScore(0);
            game.menus.enableQuit();
            game.actionButtons.connectToDisconnect();
            // A connected client always waits, because the server decides who starts.
            waitForTurn();
            return;
        }
        client.initialize();
        client = null;
        // The game is disabled until a peer connects to this end as a server.
        game.disable();
        game.setStatus(WAITING_FOR_CLIENT);
        // The server wait runs on its own thread so the UI event loop is not blocked.
        new Thread(new ServerConnect(continueGame)).start();
    }

    /**
     * Lähetetään siirto vastapelaajalle.
     * <p>
     * Mikäli lähetys ei onnistu, yhteys suljetaan.
     * </p>
     * 
     * @param move
     *            Lähetettävä siirto.
     * @return
     *         <tt>true</tt>, jos lähetys onnistui, muuten <tt>false</tt>.
     */
    public boolean sendMove(CGMove move) {
        if (!connected) 
            return false;
        String sMove = move.encode();
        // Move type "9" is the quit move; it is sent without expecting an acknowledgement, and the
        // connection stays open.
        if (CGMove.getMoveType(sMove).equals(CGProtocol.MOVE_TYPES_GAME_OVER)) {
            if (isClient())
                client.sendQuit(sMove);
            else
                server.sendQuit(sMove);
            return true;
        }
        if (isClient()) {
            if (!client.sendMove(sMove)) {
                // A failed send closes both ends, and connected becomes false.
                initialize();
                return false;
            }
        } else {
            if (!server.sendMove(sMove)) {
                initialize();
                return false;
            }
        }
        return true;
    }

    /**
     * Suoritetaan vastapelaajalta saatu siirto.
     * 
     * @param sMove
     *            Siirto
     * @return
     *         <tt>true</tt>, jos siirto oli kelvollinen ja sen suoritus
     *         onnistui, muuten false.
     * 
     * @see CGMove#execute()
     */
    public boolean executeMove(String sMove) {
        // The string is validated before a CGMove is built, so malformed input never runs.
        if (!CGMove.isValidMove(sMove))
            return false;
        return new CGMove(game, sMove).execute();
    }

    /**
     * Odotetaan vastapelaajan siirtoa.
     * 
     * <p>
     * Peli otetaan pois käytöstä ja odotus käynnistetään
     * {@link CGWaiter}-säikeessä.
     * </p>
     * 
     * @see CGWaiter
     * @see CrosswordGame#disable()
     */
    public void waitForTurn() {
        game.disable();
        game.isMyTurn = false;
        // The slot state is captured before waiting and passed to the waiter thread.
        String slots = game.playerSlots.toString();
        game.playerSlots.enable();
        game.setStatus(STATUS_WAIT_FOR_TURN);
        Thread waiter = new Thread(new CGWaiter(game,
                slots));
        waiter.start();
    }

    /**
     * @return
     *         Vastapelaajan IP-osoite.
     */
    public String getOpponentIP() {
        return opponentIP;
    }

    /**
     * Asetetaan vastapelaajan IP-osoite.
     * 
     * @param ip
     *            Uusi IP-osoite.
     */
    public void setOpponentIP(String ip) {
        opponentIP = ip;
    }

    /**
     * Luetaan rivi vastapelaajalta.
     * 
     * @throws IOException
     *             Jos yhteyttä ei ole tai lukeminen epäonnistuu.
     */
    public String readLine() throws IOException {
        if (client != null) {
            return client.readLine();
        }
        if (server != null) {
            return server.readLine();
        }
        throw new IOException();
    }

    /**
     * Kirjoitetaan rivi vastapelaajalle.
     * 
     * @param line
     *            Lähetettävä rivi.
     * @throws IOException
     *             Jos rivi puuttuu tai yhteyttä ei ole.
     */
    public void writeLine(String line) throws IOException {
        if (line == null)
            throw new IOException();
        if (client != null) {
            client.writeLine(line);
        } else if (server != null) {
            server.writeLine(line);
        } else {
            throw new IOException();
        }
    }

    /** Odottaa asiakasyhteyttä palvelimena. */
    private class ServerConnect implements Runnable {
        /** Jatketaanko edellistä peliä. */
        private final boolean continueGame;

        private ServerConnect(boolean continueRequested) {
            continueGame = continueRequested;
            // The server object is created on the calling thread before the background thread
            // starts.
            server = new CGServer(game, opponentIP);
        }

        /**
         * Yritetään yhdistää niin kauan kuin yhdistämistila on päällä.
         * Onnistuttaessa lähetetään pelitilanne asiakkaalle, ja arvotaan,
         * aloittaako vastapelaaja.
         */
        @Override
        public void run() {
            // The loop runs only while the connect button's connecting state is on; clearing it
            // stops retries.
            while (game.actionButtons.connecting) {
                try {
                    // A failed attempt closes the server and tries again.
                    if (!server.connect(continueGame)) {
                        server.initialize();
                        continue;
                    }
                    // syncExec runs the state exchange and UI changes on the UI thread and waits
                    // for them to finish.
                    Display.getDefault().syncExec(new Runnable() {
                        @Override
                        public void run() {
                            if (server.sendGame(continueGame)) {
                                connected = true;
                                game.scoreTable.recordScore(0);
                                game.enable();
                                game.menus.enableQuit();
                                game.menus.disableUndo();
                                if (game.alphabet.size() <= 0)
                                    game.actionButtons.disableSwap();
                                game.setStatus(STATUS_CONNECT_SUCCESS);
                                // Arvotaan, kumpi aloittaa.
                                if (new Random().nextBoolean()) {
                                    CGMove move = new CGMove(game, CGProtocol.MOVE_TYPES_PASS, 0);
                                    game.connection.sendMove(move);
                                    game.isMyTurn = false;
                                    game.connection.waitForTurn();
                                }
                            } else {
                                game.disconnected();
                            }
                        }
                    });
                    // The thread returns after one successful connection; if sendGame failed, the
                    // connection was dropped above.
                    return;
                } catch (NullPointerException e) {
                }
            }
        }
    }
}
