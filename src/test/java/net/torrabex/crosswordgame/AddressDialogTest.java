package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Job 10: Asetukset > Vastustajan IP-osoite. */
public class AddressDialogTest {

    @Test
    public void buttonsFollowTheAddressAndApplyOrSaveIt() throws Exception {
        GameHarness.files("settings.txt", "player=1\nopponent=127.0.0.1\n");
        GameHarness h = GameHarness.start();
        h.menu("Asetukset", "Vastustajan IP-osoite");
        Shell dialog = h.waitShell("Vastapelaajan IP-osoite");
        Text[] fields = h.ui(() -> {
            // The fields sit at even indexes among the first Text's siblings, with other controls
            // between them; c[0] to c[6] hold the address from its first part to its last.
            Control[] c = GameHarness.find(dialog, Text.class).getParent().getChildren();
            return new Text[] { (Text) c[0], (Text) c[2], (Text) c[4], (Text) c[6] };
        });
        Button apply = h.ui(() -> GameHarness.button(dialog, "Käytä"));
        Button save = h.ui(() -> GameHarness.button(dialog, "Tallenna"));
        assertEquals("127", h.ui(() -> fields[0].getText()));
        assertFalse(h.ui(() -> apply.getEnabled() || save.getEnabled()));

        // an empty field: no valid address
        h.type(fields[3], "\b");
        assertEquals("", h.ui(() -> fields[3].getText()));
        assertFalse(h.ui(() -> apply.getEnabled() || save.getEnabled()));
        // a letter is not taken
        h.type(fields[3], "x2");
        assertEquals("2", h.ui(() -> fields[3].getText()));
        assertTrue(h.ui(() -> apply.getEnabled() && save.getEnabled()));

        h.ui(() -> GameHarness.press(apply));
        // Applying changes the connection's address but not the settings, which still hold
        // 127.0.0.1.
        assertEquals("127.0.0.2", h.ui(() -> h.game.connection.getOpponentIP()));
        assertEquals("127.0.0.1", h.ui(() -> h.game.settings.getOpponentIP()));

        h.type(fields[2], "\b1");
        h.ui(() -> GameHarness.press(save));
        assertEquals("127.0.1.2", h.ui(() -> h.game.connection.getOpponentIP()));
        assertTrue(GameHarness.read("settings.txt").contains("opponent=127.0.1.2"));
        assertFalse(h.ui(() -> apply.getEnabled() || save.getEnabled()));

        // Käytä alone, then Yhdistä on the untouched board: the game connects to that address
        h.type(fields[2], "\b0");
        h.ui(() -> GameHarness.press(apply));
        h.press(dialog, "Takaisin peliin");
        ServerSocket server = new ServerSocket(CGClient.PORT, 1, InetAddress.getByName("127.0.0.2"));
        server.setSoTimeout(10000);
        h.press(h.shell, "Yhdistä");
        Peer.accept(server);
    }
}
