package net.torrabex.crosswordgame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Asiakasyhteysluokka.
 * 
 * @see CGServer
 */
public class CGClient {
    /**
     * Every read on the socket times out after this many milliseconds with an IOException.
     */
    public static final int WAIT_MILLISECONDS = 500;
    /**
     * The server and the client must use the same port number.
     */
    public static final int PORT = 6979;
    /** Onko yhteys muodostettu. */
    public boolean connected = false;
    /** Yhteyden tietovirrat. */
    public PrintWriter out = null;
    public BufferedReader in = null;
    /** Yhteyden soketti. */
    private Socket socket = null;
    /** Viittaus peliin. */
    private CrosswordGame game;
    /** Vastapelaajan IP-osoite. */
    private String opponentIP;

    public CGClient(CrosswordGame g, String ip) {
        game = g;
        opponentIP = ip;
    }

    /**
     * Pyydetään palvelimelta jatkopeliä. Jos palvelin myöntää jatkon,
     * lähetetään oma pelitilanne; jos palvelin tarjoaa jatkoa itse, kuitataan
     * tarjous ja vastaanotetaan palvelimen pelitilanne.
     * 
     * @return <tt>true</tt>, jos pelitilanteen siirto onnistui, muuten
     *         <tt>false</tt>.
     */
    private boolean continueConnect() {
        try {
            // The server's first line is read and discarded before the continue request is sent.
            String inputLine = in.readLine();
            out.println(CGProtocol.CLIENT_REQUESTING_CONTINUE);
            inputLine = in.readLine();
            if (CGProtocol.isContinueGranted(inputLine)) {
                // When continuing is granted, the client sends its own game state as if it were
                // the server.
                return sendGame(true);
            } else if (CGProtocol.isSPC(inputLine)) {
                // If the server offers to continue (SPC) instead, the client acknowledges and
                // takes the server's state.
                out.println(CGProtocol.CLIENT_ACKNOWLEDGES_SPC);
                return receiveGame();
            } else {
                System.err
                        .println("DEBUG: CGClient: Asiakkaan tekemä jatkopyyntö epäonnistui.");
                return false;
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Luetaan palvelimen lähetys.
     * 
     * @return Luettu merkkijono.
     * @throws IOException
     *             Mikäli lukeminen ei onnistunut.
     */
    public String readLine() throws IOException {
        // Reads fail until a full game state has been exchanged and connected has been set.
        if (in == null)
            throw new IOException();
        if (!connected)
            throw new IOException();
        return in.readLine();
    }

    /**
     * Lähetetään sanoma palvelimeen.
     * 
     * @param s
     *            Sanoma.
     * @throws IOException
     *             Mikäli yhteyttä ei ole.
     */
    public void writeLine(String s) throws IOException {
        if (out == null)
            throw new IOException();
        if (!connected)
            throw new IOException();
        out.println(s);
    }
    
    
    /**
     * Suljetaan tietovirrat ja soketti.
     */
    public void initialize() {
        // A single try block means that if closing in fails, out and the socket are left open.
        try {
            if (in != null)
                in.close();
            if (out != null)
                out.close();
            if (socket != null)
                socket.close();
        } catch (IOException e) {
             // Riippumatta tapahtuneesta.
        }
        // connected is cleared even if closing failed.
        connected = false;
    }

    /**
     * Lähetetään siirto palvelimelle ja odotetaan vastaanottokuittausta.
     * 
     * @param move
     *            Lähetettävä siirto.
     * @return true, jos palvelin kuittasi siirron, muuten false.
     */
    public boolean sendMove(String move) {
        try {
            // The move is written without checking connected; the reply must acknowledge it within
            // the socket timeout.
            out.println(move);
            if (!CGProtocol.isMoveReceived(readLine()))
                return false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void sendQuit(String move) {
        // The quit message is sent without waiting for an acknowledgement.
        out.println(move);
    }

    /**
     * Yhdistetään ilman jatkopeliä.
     * 
     * @return <tt>true</tt> jos yhteyden muodostus onnistui.
     */
    public boolean connect() {
        return connect(false);
    }

    /**
     * Muodostetaan yhteys palvelimeen.
     * 
     * @param continueGame
     *            <tt>true</tt> jos halutaan jatkaa edellistä peliä,
     *            muuten <tt>false</tt>.
     * @return <tt>true</tt> Jos yhteyden muodostus onnistui, muuten
     *         <tt>false</tt>.
     */
    public boolean connect(boolean continueGame) {
        // Try connecting.
        try {
            socket = new Socket(opponentIP, PORT);
            // The timeout set here applies to every readLine on this socket, including the state
            // exchange.
            socket.setSoTimeout(WAIT_MILLISECONDS);
        } catch (UnknownHostException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        
        // Try creating input and output streams, abort if fails.
        try {
            // Auto-flush is on, so each println is sent at once and the request/reply exchange
            // keeps moving.
            out = new PrintWriter(socket.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(socket
                    .getInputStream()));
        } catch (IOException e) {
            System.err.println("DEBUG: CGClient: Tietovirtojen kytkentä epäonnistui.");
            return false;
        }

        // A new game always takes the server's state; continuing goes through the negotiation
        // first.
        if (continueGame)
            return continueConnect();
        else
            return receiveGame();
    }

    /**
     * Vastaanotetaan palvelimelta pelitilanne ja asetetaan se omaan peliin.
     * 
     * @return
     *         <tt>false</tt>, jos jokin vaihe epäonnistui, muuten tosi.
     */
    public boolean receiveGame() {
        try {
            /* Omat kirjainpaikat */
            String inputLine = in.readLine();
            // The server sends its opponent's slots first, which are this player's own slots.
            if (!game.playerSlots.set(inputLine))
                return false;
            out.println(CGProtocol.LETTERSLOTS_RECEIVED);
            /* Vastustajan kirjainpaikat */
            inputLine = in.readLine();
            boolean opssuccess = game.opponentSlots.set(inputLine);
            // The opponent's slots are disabled even when parsing fails, so they can never be
            // clicked.
            game.opponentSlots.disable();
            if (!opssuccess)
                return false;
            out.println(CGProtocol.LETTERSLOTS_RECEIVED);
            /* Omat pisteet */
            inputLine = in.readLine();
            if (!game.scoreTable.setPlayerScore(inputLine))
                return false;
            out.println(CGProtocol.SCORE_RECEIVED);
            /* Vastustajan pisteet */
            inputLine = in.readLine();
            if (!game.scoreTable.setOpponentScore(inputLine))
                return false;
            out.println(CGProtocol.SCORE_RECEIVED);
            /* Ristikko */
            inputLine = in.readLine();
            if (!game.crossword.set(inputLine))
                return false;
            out.println(CGProtocol.CROSSWORD_RECEIVED);
            /* Kirjainpussi */
            inputLine = in.readLine();
            if (!game.alphabet.set(inputLine))
                return false;
            out.println(CGProtocol.ALPHABET_RECEIVED);
            /* Päivitetään kirjainlaskuri. */
            game.scoreTable.setAlphabetCounter();
            // connected becomes true only after all six parts have been received and acknowledged.
            connected = true;
            return true;
        } catch (IOException e) {
            // Only an I/O error closes the connection; a parse failure returns false with the
            // socket left open.
            initialize();
            return false;
        }
    }

    /**
     * Lähetetään oma pelitilanne ilman jatkopyyntöä.
     * 
     * @return
     *         <tt>true</tt>, mikäli lähetys onnistui ja vastapuoli kuittasi kaiken.
     */
    public boolean sendGame() {
        return sendGame(false);
    }

    /**
     * Lähetetään oma pelitilanne merkkijonoina vastapuolelle.
     * 
     * @param continueRequested
     *            Onko kyseessä jatkopeli?
     * @return
     *         <tt>true</tt>, mikäli lähetys onnistui ja vastapuoli kuittasi kaiken.
     */
    public boolean sendGame(boolean continueRequested) {
        try {
            // The first line sent is the opponent's slots, which the other side reads as its own.
            out.println(game.opponentSlots.toString());
            String inputLine = in.readLine();
            // Instead of an acknowledgement, the peer may answer with a continue request, which is
            // handled here before the normal sequence.
            if (CGProtocol.isClientRequestingContinue(inputLine)) {
                if (continueRequested) {
                    out.println(CGProtocol.SERVER_PROVIDES_CONTINUE);
                    inputLine = in.readLine();
                    if (CGProtocol.isClientAcknowledgesSPC(inputLine))
                        return sendGame(continueRequested);
                    return false;
                }
                out.println(CGProtocol.CONTINUE_GRANTED);
                return receiveGame();
            } else if (CGProtocol.isServerRequestingContinue(inputLine)) {
                out.println(CGProtocol.CONTINUE_GRANTED);
                return receiveGame();
            } else if (!CGProtocol.isSlotsReceived(inputLine))
                return false;
            out.println(game.playerSlots.toString());
            inputLine = in.readLine();
            if (!CGProtocol.isSlotsReceived(inputLine))
                return false;
            // The scores are sent opponent first, matching receiveGame's order of own score then
            // opponent score on the other side.
            out.println(game.scoreTable.opponentScoreToString());
            inputLine = in.readLine();
            if (!CGProtocol.isScoreReceived(inputLine))
                return false;
            out.println(game.scoreTable.playerScoreToString());
            inputLine = in.readLine();
            if (!CGProtocol.isScoreReceived(inputLine))
                return false;
            out.println(game.crossword.toString());
            inputLine = in.readLine();
            if (!CGProtocol.isCrosswordReceived(inputLine))
                return false;
            out.println(game.alphabet.toString());
            inputLine = in.readLine();
            if (!CGProtocol.isAlphabetReceived(inputLine))
                return false;
            connected = true;
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
