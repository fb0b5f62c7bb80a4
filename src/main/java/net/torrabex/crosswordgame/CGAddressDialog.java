package net.torrabex.crosswordgame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialogi vastapelaajan IP-osoitteen määrittelyyn.
 * 
 * @see CrosswordGame
 */
public class CGAddressDialog extends Dialog {
    /**
     * The dialog title and button labels are shown to the user in Finnish, matching the rest of
     * the interface.
     */
    private static final String TITLE = "Vastapelaajan IP-osoite";
    private static final String PROMPT = "Anna vastapelaajan IP-osoite:";
    private static final String APPLY = "Käytä";
    private static final String SAVE = "Tallenna";
    private static final String EXIT = "Takaisin peliin";
    private Button apply;
    private Button save;
    private Button exit;
    private CGOpponentIP ipField;
    private Shell shell;
    private final CrosswordGame game;

    /**
     * Luodaan dialogi annettuun ikkunaan.
     * 
     * @param parent
     *            Ikkuna, mihin dialogi kiinnitetään.
     * @param g
     *            Peli, johon dialogi liittyy.
     */
    public CGAddressDialog(Shell parent, CrosswordGame g) {
        // Style 0 leaves the dialog's own shell flags to open(), which creates the modal shell
        // itself.
        super(parent, 0);
        game = g;
    }

    /**
     * Avataan dialogi. Dialogissa on IP-osoitteen syötekenttä sekä painikkeet
     * <i>Käytä</i>, <i>Tallenna</i> ja <i>Takaisin peliin</i>. Metodi palaa
     * vasta, kun dialogi on suljettu.
     * 
     * @see CGOpponentIP
     */
    public void open() {
        Shell parent = getParent();
        // APPLICATION_MODAL blocks input to the game window until this shell is disposed.
        shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        // Three equal columns hold the three buttons in one row; the prompt and the address field
        // span all three.
        GridLayout gl = new GridLayout(3, true);
        gl.marginHeight = 20;
        gl.marginWidth = 20;
        shell.setLayout(gl);
        shell.setText(TITLE);
        Label prompt = new Label(shell, SWT.CENTER);
        prompt.setText(PROMPT);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 3;
        prompt.setLayoutData(gd);
        // CGOpponentIP builds itself into the shell field, so the shell must exist before this
        // line.
        ipField = new CGOpponentIP();
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 3;
        gd.horizontalAlignment = SWT.CENTER;
        ipField.setLayoutData(gd);
        ipField.setIP(game.settings.getOpponentIP());
        apply = new Button(shell, SWT.PUSH);
        apply.setText(APPLY);
        // Both action buttons start disabled and only become enabled after an edit that leaves a
        // valid address; setIP alone never enables them.
        apply.setEnabled(false);
        save = new Button(shell, SWT.PUSH);
        save.setText(SAVE);
        save.setEnabled(false);
        exit = new Button(shell, SWT.PUSH);
        exit.setText(EXIT);
        // One GridData instance is shared by all three buttons, so changing it changes all of
        // them.
        GridData gdbuttons = new GridData(GridData.FILL_BOTH);
        apply.setLayoutData(gdbuttons);
        save.setLayoutData(gdbuttons);
        exit.setLayoutData(gdbuttons);
        ButtonListener listener = new ButtonListener();
        apply.addListener(SWT.Selection, listener);
        save.addListener(SWT.Selection, listener);
        exit.addListener(SWT.Selection, listener);
        // pack sizes the shell to its contents after every child has been added.
        shell.pack();
        shell.open();
        Display display = parent.getDisplay();
        // This local event loop makes open() block until the shell is disposed by the exit button
        // or the window frame.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
    }

    /**
     * Otetaan dialogin <i>Käytä</i>-painike pois käytöstä.
     * 
     * <p>
     * Tätä metodia kutsutaan {@link CGAddressDialog.CGOpponentIP}-luokasta.
     * </p>
     */
    private void disableApply() {
        apply.setEnabled(false);
    }

    /**
     * Otetaan dialogin <i>Käytä</i>-painike käyttöön.
     * 
     * <p>
     * Tätä metodia kutsutaan {@link CGAddressDialog.CGOpponentIP}-luokasta.
     * </p>
     */
    private void enableApply() {
        apply.setEnabled(true);
    }

    /**
     * Otetaan dialogin <i>Tallenna</i>-painike pois käytöstä.
     * 
     * <p>
     * Tätä metodia kutsutaan {@link CGAddressDialog.CGOpponentIP}-luokasta.
     * </p>
     */
    private void disableSave() {
        save.setEnabled(false);
    }

    /**
     * Otetaan dialogin <i>Tallenna</i>-painike käyttöön.
     * 
     * <p>
     * Tätä metodia kutsutaan {@link CGAddressDialog.CGOpponentIP}-luokasta.
     * </p>
     */
    private void enableSave() {
        save.setEnabled(true);
    }

    /**
     * Kuuntelee dialogin painiketapahtumia.
     */
    private class ButtonListener implements Listener {
        /**
         * Kutsutaan, kun jotakin dialogin painikkeista on painettu. Painikkeet
         * <i>Käytä</i>, <i>Tallenna</i> ja <i>Takaisin peliin</i> käsitellään.
         * 
         * @param e
         *            Klikkaustapahtuma.
         */
        public void handleEvent(Event e) {
            // The listener is attached only to the three buttons, so the cast always succeeds.
            Button clicked = (Button) e.widget;
            if (clicked == apply) {
                // Apply changes only the live connection's address; the saved settings stay as
                // they were.
                game.connection.setOpponentIP(ipField.getIP());
                apply.setEnabled(false);
            } else if (clicked == save) {
                game.connection.setOpponentIP(ipField.getIP());
                apply.setEnabled(false);
                // Save applies the address to the connection and also persists it, so both buttons
                // end up disabled.
                game.settings.setOpponentIP(ipField.getIP());
                game.settings.save();
                save.setEnabled(false);
            } else
                shell.dispose();
        }
    }

    /**
     * Neljästä tekstikentästä koostuva IP-osoitteen syötekenttä.
     */
    private class CGOpponentIP
                                    extends Composite
                                    implements VerifyListener, ModifyListener {
        private final Text ip1;
        private final Text ip2;
        private final Text ip3;
        private final Text ip4;

        /**
         * Luo syötekentän IP-osoitteen määrittelyyn.
         * 
         * <p>
         * Syötekenttä koostuu neljästä <i>Text</i>-kentästä, ja sen oletusarvo
         * on 127.0.0.1.
         * </p>
         */
        public CGOpponentIP() {
            // The superclass constructor takes the outer shell, so this component can only be
            // built after open() has created it.
            super(shell, SWT.NONE);
            // Seven columns alternate four octet fields with three dot labels.
            setLayout(new GridLayout(7, false));
            GridData ipf = new GridData();
            // One GridData is shared by all four fields; the width hint fits about three digits.
            ipf.widthHint = 21;
            ip1 = new Text(this, SWT.BORDER | SWT.SINGLE);
            // A three-character limit keeps each octet at most 999, and isValid then rejects
            // anything over 255.
            ip1.setTextLimit(3);
            ip1.setLayoutData(ipf);
            (new Label(this, SWT.NONE)).setText(".");
            ip2 = new Text(this, SWT.BORDER | SWT.SINGLE);
            ip2.setTextLimit(3);
            ip2.setLayoutData(ipf);
            (new Label(this, SWT.NONE)).setText(".");
            ip3 = new Text(this, SWT.BORDER | SWT.SINGLE);
            ip3.setTextLimit(3);
            ip3.setLayoutData(ipf);
            (new Label(this, SWT.NONE)).setText(".");
            ip4 = new Text(this, SWT.BORDER | SWT.SINGLE);
            ip4.setTextLimit(3);
            ip4.setLayoutData(ipf);
            setIP(CGSettings.DEFAULT_OPPONENT_IP);
        }

        /**
         * Sallii IP-osoitteen tekstikenttiin vain numerot sekä askelpoiston ja
         * <i>Delete</i>-näppäimen.
         * 
         * @param e
         *            Kenttään yritetty syöte.
         */
        public void verifyText(VerifyEvent e) {
            char typedCharacter = e.character;
            // Everything is rejected by default, and only the cases below are allowed through.
            e.doit = false;
            // Backspace and Delete must be allowed, or the user could never shorten a field.
            if ((typedCharacter == SWT.BS) || (typedCharacter == SWT.DEL)) {
                e.doit = true;
            } else if (Character.isDigit(typedCharacter)) {
                e.doit = true;
            }
        }

        /**
         * Ottaa <i>Käytä</i>- ja <i>Tallenna</i>-painikkeet käyttöön, jos
         * kenttien muodostama osoite on kelvollinen, ja muuten pois käytöstä.
         * 
         * @param event
         *            Kenttään suoritettu muokkaustapahtuma.
         */
        public void modifyText(ModifyEvent event) {
            // Both buttons are enabled or disabled together on every keystroke, so a valid address
            // always re-enables Save, even after an earlier save.
            if (isValid(getIP())) {
                enableApply();
                enableSave();
            } else {
                disableApply();
                disableSave();
            }
        }

        /**
         * Muodostetaan kenttien sisällöstä IP-osoite, josta kunkin osan
         * etunollat on poistettu.
         * 
         * @return Sievennetty IP-osoite.
         */
        public String getIP() {
            // A field such as "007" becomes "7"; an empty field stays empty, which isValid later
            // rejects.
            return stripZeros(ip1.getText()) + "." + stripZeros(ip2.getText())
                    + "." + stripZeros(ip3.getText()) + "."
                    + stripZeros(ip4.getText());
        }

        /**
         * Poistetaan luvusta ylimääräiset etunollat.
         * 
         * @return Luku ilman etunollia. Mikäli syöte ei ollut luku, se
         *         palautetaan muuttamattomana.
         */
        private String stripZeros(String s) {
            try {
                // Parsing and printing removes leading zeros, so "010" gives "10" and "000" gives
                // "0".
                return Integer.toString(Integer.parseInt(s));
            } catch (NumberFormatException ex) {
                // Non-numeric or empty text is returned unchanged, so isValid can still see and
                // reject it.
                return s;
            }
        }

        /**
         * Muunnetaan merkkijono kokonaisluvuksi.
         * 
         * @return Merkkijonon numeerinen arvo, tai -1, mikäli muunnos ei
         *         onnistu.
         */
        private int toNumber(String s) {
            int i;
            try {
                i = Integer.parseInt(s);
            } catch (NumberFormatException ex) {
                // -1 is outside 0 to 255, so the range checks treat an unparsable part as invalid.
                i = -1;
            }
            return i;
        }

        /**
         * Tutkitaan, onko IP-osoite kelvollinen eli muodostuuko se neljästä
         * pisteillä erotetusta luvusta väliltä 0-255.
         * 
         * @param sIp
         *            Tutkittava IP-osoite.
         * @return <tt>true</tt>, jos IP-osoite näyttää kelvolliselta;
         *         <tt>false</tt> jos ei.
         */
        private boolean isValid(String sIp) {
            // ABC.DEF.GHK.JKL
            // .*.*.* = 7
            if (sIp.length() < 7) {
                return false;
            }
            int dot;
            int parts = 0;
            // The loop also stops when a dot comes first (indexOf returns 0), which leaves too few
            // parts; for example ".1.2.3" is rejected by the count check.
            while ((dot = sIp.indexOf(".")) > 0) {
                if (++parts > 4)
                    return false;
                int i = toNumber(sIp.substring(0, dot));
                if (i < 0 || i > 255)
                    return false;
                // At least one character must follow the dot, so "1.2.3." is rejected.
                if (sIp.length() < dot + 2)
                    return false;
                sIp = sIp.substring(dot + 1);
            }
            // This counts the last part after the final dot; exactly four parts are required.
            if (++parts != 4)
                return false;
            int i = toNumber(sIp);
            if (i < 0 || i > 255)
                return false;
            return true;
        }

        /**
         * Asetetaan uusi IP-osoite kenttiin. Kuuntelijat poistetaan asetuksen
         * ajaksi ja lisätään sen jälkeen takaisin. Virheellinen osoite
         * korvataan oletusosoitteella 127.0.0.1, ja siitä tulostetaan
         * virheilmoitus.
         * 
         * @param sIp
         *            Uusi IP-osoite.
         */
        public void setIP(String sIp) {
            // Listeners are removed first so that setText neither triggers verification nor
            // changes the button state during this programmatic update.
            ip1.removeVerifyListener(this);
            ip2.removeVerifyListener(this);
            ip3.removeVerifyListener(this);
            ip4.removeVerifyListener(this);
            ip1.removeModifyListener(this);
            ip2.removeModifyListener(this);
            ip3.removeModifyListener(this);
            ip4.removeModifyListener(this);
            // Validation happens before splitting, because the substring calls below assume
            // exactly three dots.
            if (!isValid(sIp)) {
                System.err
                        .println("DEBUG: AddressDialog: Ohjelma yritti asettaa virheellisen IP-osoitteen '"
                                + sIp + "'.");
                sIp = CGSettings.DEFAULT_OPPONENT_IP;
                System.err
                        .println("DEBUG: AddressDialog: Turvaudutaan oletusosoitteeseen "
                                + sIp + ".");
            }
            // The three dots are certain to exist here because of the check above.
            int dot = sIp.indexOf(".");
            String sIp1 = sIp.substring(0, dot);
            sIp = sIp.substring(dot + 1);
            dot = sIp.indexOf(".");
            String sIp2 = sIp.substring(0, dot);
            sIp = sIp.substring(dot + 1);
            dot = sIp.indexOf(".");
            String sIp3 = sIp.substring(0, dot);
            String sIp4 = sIp.substring(dot + 1);
            ip1.setText(sIp1);
            ip2.setText(sIp2);
            ip3.setText(sIp3);
            ip4.setText(sIp4);
            // Listeners are added again only after the fields hold their new text.
            ip1.addVerifyListener(this);
            ip2.addVerifyListener(this);
            ip3.addVerifyListener(this);
            ip4.addVerifyListener(this);
            ip1.addModifyListener(this);
            ip2.addModifyListener(this);
            ip3.addModifyListener(this);
            ip4.addModifyListener(this);
        }
    }
}
