package net.torrabex.crosswordgame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Palvelinyhteysluokka. Yhteyskäytäntö on molemmissa päissä sama, joten
 * tietovirtojen käsittely ja pelitilanteen vaihto peritään
 * {@link CGClient}-luokasta; tämä luokka vain odottaa asiakasyhteyttä.
 * 
 * @see CGClient
 */
public class CGServer extends CGClient {
    /** Kuunteleva soketti. */
    private ServerSocket serverSocket = null;
    /** Asiakkaalta hyväksytty soketti. */
    private Socket socket = null;

    public CGServer(CrosswordGame g, String ip) {
        super(g, ip);
    }

    /**
     * Odotetaan yhtä asiakasyhteyttä enintään {@link CGClient#WAIT_MILLISECONDS}
     * millisekuntia. Jatkopyyntö käsitellään vasta pelitilannetta
     * lähetettäessä, ks. {@link CGClient#sendGame(boolean)}.
     * 
     * @param continueGame
     *            Jatketaanko edellistä peliä.
     * @return <tt>true</tt>, jos asiakas yhdisti ja tietovirrat saatiin
     *         kytkettyä, muuten <tt>false</tt>.
     */
    @Override
    public boolean connect(boolean continueGame) {
        try {
            // The listener is made once and kept between calls, so a retry after a timeout accepts
            // on the same port; initialize() closes it and the next call binds anew.
            if (serverSocket == null) {
                serverSocket = new ServerSocket();
                // Must be set before bind: it lets the port be bound again while an earlier
                // connection on it still lingers after closing.
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress(PORT));
                // accept() then gives up after WAIT_MILLISECONDS with a SocketTimeoutException,
                // which is an IOException, so the call returns false.
                serverSocket.setSoTimeout(WAIT_MILLISECONDS);
            }
            socket = serverSocket.accept();
            // Reads time out like the client's, which CGWaiter relies on.
            socket.setSoTimeout(WAIT_MILLISECONDS);
            out = new PrintWriter(socket.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(socket
                    .getInputStream()));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Suljetaan tietovirrat, asiakassoketti ja kuunteleva soketti.
     */
    @Override
    public void initialize() {
        super.initialize();
        try {
            if (socket != null)
                socket.close();
            if (serverSocket != null)
                serverSocket.close();
        } catch (IOException e) {
            // Riippumatta tapahtuneesta.
        }
        // Nulled so the next connect() creates and binds a new listener.
        socket = null;
        serverSocket = null;
    }
}
