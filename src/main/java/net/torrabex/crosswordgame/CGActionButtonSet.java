package net.torrabex.crosswordgame;

import org.eclipse.swt.SWT;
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

/**
 * Row of action buttons under the game window: swap, cancel, submit, a blank spacer, and a connect
 * button that also serves as disconnect. Clicks are handled by a single ActionButtonListener,
 * which tells the buttons apart by identity.
 */
public class CGActionButtonSet extends Composite {
	final Shell shell;
	final CrosswordGame game;

	// Button text and tool tip text

	private static final String SWAP_LETTERS = "Kirjainvaihto";
	private static final String SWAP_LETTERS_TT = "Vaihtaa kaikki pelaajan kirjaimet uusiin.";
	private static final String CANCEL_WORD = "Peruuta";
	private static final String CANCEL_WORD_TT = "Poistaa irtokirjaimet pelilaudalta.";
	private static final String SUBMIT_WORD = "Kiinnitä";
	private static final String SUBMIT_WORD_TT = "Kiinnittää irtokirjaimet pelilaudalle.";
	private static final String CONNECT = "Yhdistä";
	private static final String CONNECT_TT = "Muodostaa yhteyden vastapelaajaan.";
	private static final String DISCONNECT = "Katkaise";
	private static final String DISCONNECT_TT = "Katkaisee yhteyden vastapelaajaan.";
	private static final String DISCONNECT_CONFIRMATION_TITLE = "Varmistus: yhteyden katkaisu";
	private static final String DISCONNECT_CONFIRMATION_MESSAGE = "Yhteyden katkaisu merkitsee sitä, että yhteys vastapelaajaan\n" + "menetetään ja meneillään oleva peli keskeytyy.\n\n" + "Mikäli haluat keskeyttämisen sijaan lopettaa pelin (ja ehkä\n"
			+ "lisäksi tallentaa lopullisen pistetilanteen), peruuta ensin\n" + "yhteyden katkaisu valitsemalla alla olevista vaihtoehdoista\n" + "'Ei'. Odota sen jälkeen omaa vuoroasi, ja valitse sitten\n" + "Peli-valikosta kohta 'Lopeta'.\n\n" + "Oletko varma että haluat katkaista yhteyden?";

	// Buttons

	private final Button swapLetters;
	private final Button cancelWord;
	private final Button submitWord;
	private final Button connect;

	// Connection states

	public boolean connecting = false;

	// Constructor -- initializes widgets

	public CGActionButtonSet(Shell parent, CrosswordGame game) {
		super(parent, 0);

		this.shell = parent;
		this.game = game;

		// Five equal-width columns: three action buttons, one spacer label and the connect button.
		GridLayout gl = new GridLayout(5, true);
		// The composite fills the window's width; every child gets a GridData of its own, as SWT
		// layout data must not be shared.
		GridData fill = new GridData(GridData.FILL_HORIZONTAL);

		setLayout(gl);
		setLayoutData(fill);

		ActionButtonListener listener = new ActionButtonListener();

		swapLetters = new Button(this, SWT.PUSH);
		swapLetters.setText(SWAP_LETTERS);
		swapLetters.setToolTipText(SWAP_LETTERS_TT);
		swapLetters.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		swapLetters.addListener(SWT.Selection, listener);

		cancelWord = new Button(this, SWT.PUSH);
		cancelWord.setText(CANCEL_WORD);
		cancelWord.setToolTipText(CANCEL_WORD_TT);
		cancelWord.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cancelWord.addListener(SWT.Selection, listener);

		submitWord = new Button(this, SWT.PUSH);
		submitWord.setText(SUBMIT_WORD);
		submitWord.setToolTipText(SUBMIT_WORD_TT);
		submitWord.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		submitWord.addListener(SWT.Selection, listener);

		// Empty label that fills the fourth column, keeping the connect button apart from the move
		// buttons.
		new Label(this, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		connect = new Button(this, SWT.PUSH);
		connect.setText(CONNECT);
		connect.setToolTipText(CONNECT_TT);
		connect.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		connect.addListener(SWT.Selection, listener);
	}

	/**
	 * Leaves the connect button untouched, so the player can still connect or disconnect while
	 * move buttons are off.
	 */
	public void disable() {
		swapLetters.setEnabled(false);
		cancelWord.setEnabled(false);
		submitWord.setEnabled(false);
	}

	public void enable() {
		// Swap is enabled only while the letter pool still has letters; cancel and submit are
		// always enabled.
		if (game.alphabet.size() > 0) {
			swapLetters.setEnabled(true);
		}
		cancelWord.setEnabled(true);
		submitWord.setEnabled(true);
	}

	/**
	 * Only the text and tool tip change; the listener decides between connect and disconnect from
	 * the connecting flag.
	 */
	public void connectToDisconnect() {
		connect.setText(DISCONNECT);
		connect.setToolTipText(DISCONNECT_TT);
	}

	public void disconnectToConnect() {
		connect.setText(CONNECT);
		connect.setToolTipText(CONNECT_TT);
	}

	public void disableSwap() {
		swapLetters.setEnabled(false);
	}

	public void enableSwap() {
		swapLetters.setEnabled(true);
	}

	/*
	 ***********************************************************
	 * ActionButtonListener
	 ***********************************************************
	 * 
	 * Contains mostly user actions, and network actions that are close to them
	 * -- eg. for sending swapmoves to opponent.
	 */

	private class ActionButtonListener implements Listener {
		private static final String SWAP_CONFIRMATION_TITLE = "Varmistus: kirjainten vaihtaminen";
		private static final String SWAP_CONFIRMATION_PROMPT_CONNECTED = "Kirjainten vaihtaminen merkitsee sitä, että\n" + "- pelilaudalle tällä vuorolla syöttämäsi\n" + "  kirjaimet palautetaan kirjaimistoosi\n" + "- kirjaimistoosi arvotaan uudet kirjaimet\n"
				+ "- vuoro siirtyy vastapelaajalle\n" + "- jäät tällä kierroksella vaille pisteitä.\n\n" + "Oletko varma että haluat vaihtaa kirjaimet?";
		private static final String SWAP_CONFIRMATION_PROMPT_UNCONNECTED = "Kirjainten vaihtaminen merkitsee sitä, että\n" + "- pelilaudalle tällä vuorolla syöttämäsi\n" + "  kirjaimet palautetaan kirjaimistoosi\n" + "- kirjaimistoosi arvotaan uudet kirjaimet.\n\n"
				+ "Oletko varma että haluat vaihtaa kirjaimet?";
		private static final String STATUS_SWAP_LETTERS_SUCCESS = "Kirjaimet vaihdettu.";

		@Override
		public void handleEvent(Event event) {
			Button button = (Button) event.widget;

			// SWAP: swap all letters in player slots with new ones from pool.

			if (button == swapLetters) {

				// With no connection and no letters placed this turn, the swap happens without a
				// confirmation prompt.
				if (game.connection.connected || game.crossword.countNew() != 0) {
					if (!game.confirmed(SWAP_CONFIRMATION_TITLE, SWAP_CONFIRMATION_PROMPT_UNCONNECTED, SWAP_CONFIRMATION_PROMPT_CONNECTED)) {
						return;
					}
				}
				// The placed letters must come off the board before pushBackAll, so that every
				// letter the player holds goes back to the pool.
				game.crossword.cancelWords(true);
				game.alphabet.pushBackAll();
				game.scoreTable.restoreScore();
				// connected swap
				if (game.connection.connected) {
					// The move code is followed by the pool contents after the push back, so the
					// opponent receives the same pool.
					CGMove move = new CGMove(game, CGProtocol.MOVE_TYPES_SWAP + game.alphabet.toString());
					// If sending fails the game is marked disconnected, but the slots are still
					// refilled and waitForTurn is still called.
					if (!game.connection.sendMove(move)) {
						game.disconnected();
					}
					game.playerSlots.initialize();
					game.connection.waitForTurn();
				}
				// disconnected swap
				else {
					game.playerSlots.initialize();
					game.setStatus(STATUS_SWAP_LETTERS_SUCCESS);
				}
			}

			// CANCEL word: cancel all new letters
			else if (button == cancelWord) {
				game.crossword.cancelWords();

				if (game.connection.connected) {
					// Sent so the opponent also clears this player's unfixed letters.
					CGMove move = new CGMove(game, null, null, CGProtocol.MOVE_TYPES_CANCEL);
					if (!game.connection.sendMove(move)) {
						game.disconnected();
					}
				}
			}

			// SUBMIT word
			else if (button == submitWord) {

				// Computed before the dialog so that it can be offered as the default score for
				// the move.
				int ptsForMove = game.crossword.smartScore();
				String newWord = game.crossword.getInsertedWord();

				// With no new letters the submit dialog only confirms the move;
				// a known word after a changed score counts as zero here,
				// otherwise the player is asked for the points.

				if (game.crossword.countNew() == 0) {
					// SCORE_CANCEL is the dialog's cancel result; the move is then abandoned with
					// nothing fixed or recorded.
					if (new CGSubmitDialog(shell, game).open() == CGSubmitDialog.SCORE_CANCEL)
						return;
				} else if (game.scoreTable.getLastScore() != game.scoreTable.getPlayerScore() && game.dictionary.contains(newWord)) {
					ptsForMove = 0;
				} else {
					ptsForMove = new CGSubmitDialog(ptsForMove, newWord, shell, game).open();
					if (ptsForMove == CGSubmitDialog.SCORE_CANCEL)
						return;
				}
				// Fix newly inserted letters, fill letter slots
				// and add the move to player score

				game.crossword.fixWords();
				// Slots are refilled only after the letters have been fixed, so a cancelled dialog
				// never draws new letters.
				game.playerSlots.fill();
				game.scoreTable.increasePlayerScore(ptsForMove);

				// If there are no more letters in the final exchange,
				// swapping is now explicitly turned off
				if (game.alphabet.size() <= 0) {
					disableSwap();
				}

				// A zero move is recorded as the difference between
				// player score and last score
				// Make a record of the score and set alphabet counter
				if (ptsForMove == 0)
					ptsForMove = game.scoreTable.getPlayerScore() - game.scoreTable.getLastScore();
				game.scoreTable.recordScore(ptsForMove);
				game.scoreTable.setAlphabetCounter();

				if (game.connection.connected) {
					// The recorded points go to the opponent with the move, and this side then
					// waits for its turn.
					CGMove move = new CGMove(game, CGProtocol.MOVE_TYPES_FIX, ptsForMove);
					game.connection.sendMove(move);
					game.connection.waitForTurn();
				}
			}

			// Connect / disconnect
			else if (button == connect && connecting == true) {
				if (game.connection.connected) {
					if (!game.confirmed(DISCONNECT_CONFIRMATION_TITLE, DISCONNECT_CONFIRMATION_MESSAGE)) {
						return;
					}
					game.disconnected(CrosswordGame.DISCONNECTED);
				}
				// Disconnect called right after "Connecting..."
				else {
					// Still "connecting" but not yet connected; the game is reset with an empty
					// status message.
					game.disconnected("");
				}
				connecting = false;
			}
			// Connecting --
			// Ask if player wants to continue old or start new game,
			// initialise and open connection
			else if (button == connect && connecting == false) {
				// Set before the dialog, so the next click on this button is treated as a
				// disconnect; cancelling the dialog clears it again.
				connecting = true;
				game.hasEndedGracefully = false;

				// When no moves have been made there is nothing to continue, so the dialog is
				// skipped and a new game starts.
				int goAhead = ContinueDialog.NEWGAME;
				if (!game.noMovesMade()) {
					goAhead = new ContinueDialog(shell).open();
				}

				switch (goAhead) {
				case ContinueDialog.CANCEL:
					connecting = false;
					return;
				case ContinueDialog.CONTINUE:
					// Continuing keeps the current board and passes true to connect; a new game
					// first reinitializes and then connects without it.
					game.connection.connect(true);
					break;
				case ContinueDialog.NEWGAME:
					game.initialize(true);
					game.connection.connect();
					break;
				}
			}
		}

		/*
		 ***********************************************************
		 * ContinueDialog
		 ***********************************************************
		 * 
		 * Player is asked whether he'd like to continue an old game (of him,
		 * currently playing) or start a new one. Is only called in case there
		 * have been moves in current game.
		 * 
		 * Returns CONTINUE or NEWGAME if user confirmed connecting in addition
		 * to game selection, otherwise CANCEL. Attribute "selection" holds the
		 * selected resumption type.
		 */

		private class ContinueDialog extends Dialog {
			// Title and texts
			private static final String TITLE = "Varmistus: yhteyden muodostaminen";
			private static final String EXPLANATION = "Halutessasi voit lähettää tämänhetkisen pelitilanteen vastustajalle, jolloin voitte jatkaa mahdollisesti aiemmin kesken jäänyttä peliä. Voit toisaalta valita myös uuden pelin aloittamisen, jolloin nykyinen pelitilanne hävitetään ja pelaajille arvotaan uudet kirjaimet. Voit vielä myös perua yhteyden muodostamisen.";
			private static final String PROMPT = "Haluatko vahvistaa yllä tekemäsi valinnan ja yrittää yhteydenmuodostusta?";
			private final int WIDTH = 200;
			// Radio buttons
			private static final String CONTINUE_LABEL = "Jatketaan nykyistä peliä";
			private static final String NEWGAME_LABEL = "Aloitetaan uusi peli";
			// OK/Cancel buttons
			private static final String PROCEED_LABEL = "Kyllä";
			private static final String CANCEL_LABEL = "Ei";

			// Widgets and constants
			private Button proceed;
			private Button cancel;
			/**
			 * CANCEL is 0, the default value of selection, so closing the window with its
			 * title-bar control returns CANCEL.
			 */
			public static final int CONTINUE = 1;
			public static final int NEWGAME = 2;
			public static final int CANCEL = 0;

			// Operational variables
			private Shell shell;
			int selection;
			// Customized widget
			private RadioSelector selector;

			/*
			 ***********************************************************
			 * RadioSelector
			 ***********************************************************
			 * 
			 * Two radio buttons that allow user to select whether he want to
			 * continue unfinished game or to start a completely new one.
			 */

			private class RadioSelector extends Composite {
				// Radio buttons
				private Button continueButton;

				/**
				 * Neither radio button is preselected; choosing Yes with no selection therefore
				 * counts as a new game.
				 */
				public RadioSelector(Shell parent) {
					super(parent, SWT.BORDER);
					GridLayout gl = new GridLayout(1, true);
					gl.marginHeight = 10;
					gl.marginWidth = 25;
					setLayout(gl);

					GridData gdradio = new GridData();
					gdradio.widthHint = WIDTH;

					continueButton = new Button(this, SWT.RADIO);
					continueButton.setText(CONTINUE_LABEL);
					continueButton.setLayoutData(gdradio);

					Button newgame = new Button(this, SWT.RADIO);
					newgame.setText(NEWGAME_LABEL);
					newgame.setLayoutData(gdradio);
				}

				public boolean continueSelected() {
					return continueButton.getSelection();
				}
			}

			/*
			 ***********************************************************
			 * ContinueDialog
			 ***********************************************************
			 */

			public ContinueDialog(Shell parent) {
				super(parent, SWT.NONE);
			}

			/**
			 * Blocks in its own event loop until the dialog shell is disposed, then returns
			 * CONTINUE, NEWGAME or CANCEL.
			 */
			public int open() {
				Shell parent = getParent();
				// Application modal, so the button row cannot be clicked again while this dialog
				// is open.
				shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

				GridLayout gl = new GridLayout(2, true);
				gl.marginHeight = 20;
				gl.marginWidth = 20;
				shell.setLayout(gl);
				shell.setText(TITLE);

				Label explanation = new Label(shell, SWT.WRAP);
				explanation.setText(EXPLANATION);
				GridData gdexp = new GridData();
				gdexp.horizontalSpan = 2;
				// The width hint makes the SWT.WRAP labels wrap at 200 pixels instead of growing
				// to one long line.
				gdexp.widthHint = WIDTH;
				explanation.setLayoutData(gdexp);

				selector = new RadioSelector(shell);
				GridData gdselector = new GridData();
				gdselector.horizontalSpan = 2;
				gdselector.widthHint = WIDTH;
				selector.setLayoutData(gdselector);

				Label prompt = new Label(shell, SWT.WRAP);
				prompt.setText(PROMPT);
				GridData gdprompt = new GridData();
				gdprompt.horizontalSpan = 2;
				gdprompt.widthHint = WIDTH;
				prompt.setLayoutData(gdprompt);

				proceed = new Button(shell, SWT.PUSH);
				proceed.setText(PROCEED_LABEL);
				GridData gdbuttons = new GridData(GridData.FILL_BOTH);
				proceed.setLayoutData(gdbuttons);

				cancel = new Button(shell, SWT.PUSH);
				cancel.setText(CANCEL_LABEL);
				GridData gdbuttons2 = new GridData(GridData.FILL_BOTH);
				cancel.setLayoutData(gdbuttons2);

				ButtonListener listener = new ButtonListener();
				proceed.addListener(SWT.Selection, listener);
				cancel.addListener(SWT.Selection, listener);

				shell.pack();
				shell.open();
				Display display = parent.getDisplay();
				// A standard SWT modal loop: it dispatches events until a button handler disposes
				// the shell.
				while (!shell.isDisposed()) {
					if (!display.readAndDispatch())
						display.sleep();
				}

				return selection;
			}

			private class ButtonListener implements Listener {

				@Override
				public void handleEvent(Event event) {
					Button button = (Button) event.widget;
					// Only the Yes button reads the radio choice; any other button results in
					// CANCEL.
					if (button == proceed) {
						if (selector.continueSelected()) {
							selection = CONTINUE;
						} else {
							selection = NEWGAME;
						}
					} else {
						selection = CANCEL;
					}
					// Disposing the shell ends the loop in open(), which then returns the
					// selection set above.
					shell.dispose();
				}

			}
		}
	}
}
