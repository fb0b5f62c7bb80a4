/*
 * Entry point and main window of a two-player crossword game built on SWT. The constructor loads
 * settings and the dictionary, builds the widgets in a single-column grid, resets game state
 * through initialize(), then runs the event loop until the shell is disposed, and finally saves
 * and tears down. The CG* components get this object and reach each other through its public
 * fields. At most one CGConnection is kept, and it is replaced whenever the game resets or the
 * link drops.
 */
package net.torrabex.crosswordgame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class CrosswordGame {

    private static final String MAIN_TITLE = "Ristisanapeli";

    private static final String OPPONENT_LETTERS = "Vastustajan kirjaimet";
    private static final String PLAYER_LETTERS = "Omat kirjaimet";

    private static final String RESET_CONFIRMATION_TITLE = "Varmistus: pelin nollaaminen";
    /**
     * The connected variant adds a line saying the link to the opponent will be cut; confirmed()
     * picks between the two messages by connection.connected.
     */
    private static final String RESET_CONFIRMATION_MESSAGE_CONNECTED = "Pelin nollaaminen merkitsee sitä, että\n" +
                                                                       "- yhteys vastapelaajaan katkaistaan\n" + 
                                                                       "- pelilauta tyhjennetään kirjaimista\n" + 
                                                                       "- pelaajille arvotaan uudet kirjaimet.\n\n" + 
                                                                       "Oletko varma että haluat nollata pelin?";
    private static final String RESET_CONFIRMATION_MESSAGE = "Pelin nollaaminen merkitsee sitä, että\n" +
                                                             "- pelilauta tyhjennetään kirjaimista\n" + 
                                                             "- pelaajille arvotaan uudet kirjaimet.\n\n" + 
                                                             "Oletko varma että haluat nollata pelin?";
    private static final String INITIALIZED = "Valmis.";
    private static final String CONNECTION_LOST = "Yhteys vastapelaajaan katkesi odottamattomasti.";
    public static final String DISCONNECTED = "Yhteys vastapelaajaan katkaistiin.";
    
    private final Shell shell;
    
    /**
     * These fields are public so that the components, which are each given this instance, can
     * reach each other.
     */
    public final CGSettings settings;
    public final CGDictionary dictionary;
    public final CGMenu menus;
    final CGStatistics stats = new CGStatistics();
    public final CGAlphabet alphabet;
    public final CGCrossword crossword;
    public CGLetterSlots playerSlots;
    public CGLetterSlots opponentSlots;
    public CGQueue queue;
    public CGActionButtonSet actionButtons;
    public CGScoreTable scoreTable;
    private final Label status;
    public CGConnection connection = null;
    
    /**
     * initialize() sets isMyTurn to true and hasEndedGracefully to false.
     */
    public boolean isMyTurn;
    public boolean hasEndedGracefully;
    
    /**
     * Construction order matters: CGAlphabet is built only after settings.loadAlphabet(), and
     * initialize() runs only after every component it touches exists.
     */
    private CrosswordGame() {
        Display display = new Display();
        shell = new Shell(display, SWT.MIN);

        GridLayout layout = new GridLayout();
        shell.setLayout(layout);

        shell.setSize(450, 667);
        shell.setText(MAIN_TITLE);

        settings = new CGSettings();
        settings.load();
        dictionary = new CGDictionary();
        dictionary.load();
        settings.loadAlphabet();

        alphabet = new CGAlphabet(this);

        menus = new CGMenu(shell, this);
        
        // Setting doit to false cancels the native close, so closing the window goes through
        // menus.exit() rather than disposing the shell directly.
        shell.addListener(SWT.Close, new Listener() {
            public void handleEvent(Event event) {
                event.doit = false;
                menus.exit();
            }
            
        });
        
        // Widgets are stacked top to bottom in creation order: opponent letters, board, own
        // letters, buttons, scores, status line.
        opponentSlots = new CGLetterSlots(OPPONENT_LETTERS, shell, this);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        opponentSlots.setLayoutData(gridData);
        
        crossword = new CGCrossword(shell, this);
        gridData = new GridData(GridData.FILL_BOTH);
        crossword.setLayoutData(gridData);
        
        playerSlots = new CGLetterSlots(PLAYER_LETTERS, shell, this);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        playerSlots.setLayoutData(gridData);
        
        actionButtons = new CGActionButtonSet(shell, this);
        
        scoreTable = new CGScoreTable(shell, this);
        
        status = new Label(shell, SWT.CENTER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        status.setLayoutData(gridData);
        
        initialize();

        shell.pack();
        shell.open();
        // The loop blocks until the shell is disposed, for example by exit(), so main returns only
        // after finish() and display disposal.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        finish();
        try {
        	display.dispose();
        } catch (SWTException e) {
        	// disposing the display failed: force-quit
        	System.exit(0);
        }
    }
    
    /**
     * Saves settings and resets the connection. If a connection attempt is in progress, it clears
     * the connecting flag and waits 500 ms first.
     */
    private void finish() {
        settings.save();
        if (actionButtons.connecting) {
            actionButtons.connecting = false;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // ignored intentionally
            }
        }
        // connection is non-null here because initialize() in the constructor always creates one.
        connection.initialize();
    }
    
    /**
     * The dictionary is closed before the shell is disposed; disposing ends the event loop, which
     * then calls finish().
     */
    public void exit() {
        dictionary.close();
        shell.dispose();
    }
    
    private void initializeConnection() {
        initializeConnection(false);
    }
    
    /**
     * Any existing connection is reset before being replaced, so at most one CGConnection is live;
     * the new one keeps the opponent's address of the one it replaces.
     * When beforeConnecting is true the buttons are left alone, because the caller is about to
     * start connecting and manages that state itself.
     */
    private void initializeConnection(boolean beforeConnecting) {
        String opponentIP = settings.getOpponentIP();
        if (connection != null) {
            connection.initialize();
            opponentIP = connection.getOpponentIP();
        }
        connection = new CGConnection(this);
        connection.setOpponentIP(opponentIP);
        if (!beforeConnecting) {
            actionButtons.disconnectToConnect();
            actionButtons.connecting = false;
        }
    }
    
    /**
     * Default used for an unexpected drop; callers that end the link on purpose pass their own
     * text, such as DISCONNECTED.
     */
    public void disconnected() {
        disconnected(CONNECTION_LOST);
    }

    /**
     * Installs a fresh connection, re-enables play, turns off undo and quit, and shows the
     * message. blink() raises the window so the player notices.
     */
    public void disconnected(String statusMsg) {
        initializeConnection();
        enable();
        menus.disableUndo();
        menus.disableQuit();
        actionButtons.disconnectToConnect();
        setStatus(statusMsg);
        blink();
    }

    public void initialize() {
        initialize(false);
    }

    /**
     * Resets everything for a new game. Passing true keeps the connect button state untouched for
     * a caller about to connect. Opponent slots stay disabled and the player moves first.
     */
    public void initialize(boolean beforeConnecting) {
        initializeConnection(beforeConnecting);
        queue = new CGQueue(this);
        alphabet.initialize();
        opponentSlots.initialize();
        opponentSlots.disable();
        playerSlots.initialize();
        // With an alphabet size of 0 or less there is nothing to draw, so swapping is turned off.
        if (alphabet.size() <= 0) {
            actionButtons.disableSwap();
        }
        crossword.initialize();
        scoreTable.initialize();
        menus.disableUndo();
        menus.disableQuit();
        status.setText(INITIALIZED);
        hasEndedGracefully = false;
        isMyTurn = true;
    }

    /**
     * True only when the board holds zero letters.
     */
    public boolean noMovesMade() {
        if (this.crossword.countLetters() == 0) {
            return true;
        }
        return false;
    }
    
    public boolean confirmed() {
        return confirmed(RESET_CONFIRMATION_TITLE, RESET_CONFIRMATION_MESSAGE, RESET_CONFIRMATION_MESSAGE_CONNECTED);
    }

    public boolean confirmed(String title, String message) {
        return confirmed(title, message, message);
    }

    /**
     * Returns true only when the user picks YES; any other result of open() leaves confirmation
     * false.
     */
    public boolean confirmed(String title, String message, String connectedMessage) {
        MessageBox messageBox = new MessageBox(shell, SWT.YES | SWT.NO | SWT.ICON_WARNING);
        messageBox.setText(title);
        messageBox.setMessage(connection.connected ? connectedMessage : message);
        int selection = messageBox.open();
        boolean confirmation = false;
        switch (selection) {
        case SWT.YES:
            confirmation = true;
            break;
        case SWT.NO:
            confirmation = false;
            break;
        }
        return confirmation;
    }

    public static void main(String[] args) {
        new CrosswordGame();
    }

    public void setStatus(String statusMessage) {
        status.setText(statusMessage);
    }
    
    /**
     * Opponent slots are not toggled here; they stay disabled from initialize().
     */
    public void disable() {
        menus.disable();
        playerSlots.disable();
        crossword.disable();
        actionButtons.disable();
        scoreTable.disable();
    }
    
    public void enable() {
        menus.enable();
        playerSlots.enable();
        crossword.enable();
        actionButtons.enable();
        scoreTable.enable();
    }
    
    /**
     * Brings the window to the front so the player sees a status change.
     */
    public void blink() {
        shell.forceActive();
    }

}
