/*
 * Builds and drives the SWT menu bar of the crossword game window, routing each item to the shared
 * CrosswordGame object. The constructor creates a Game menu and a Settings menu. Each of their
 * items gets a listener inner class that calls into game fields such as crossword, scoreTable,
 * connection, settings and stats. Other code switches items on and off through disable, enable and
 * the undo and quit switches. Ending a game goes through gameOver, which opens the modal
 * QuitDialog and blocks until it is disposed. It then uses the QuitDialogResult to decide whether
 * to notify the opponent, whether to save scores, and which status to pass to game.disconnected.
 */
package net.torrabex.crosswordgame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

public class CGMenu{
	
	private static final String MENU_GAME                          = "&Peli";
	private static final String MENU_GAME_ITEM_DICTIONARY          = "&Sanasto";
	private static final String MENU_GAME_ITEM_UNDO                = "&Kumoa";
	private static final String MENU_GAME_ITEM_RESET               = "N&ollaa";
	private static final String MENU_GAME_ITEM_QUIT                = "&Lopeta";
	private static final String MENU_GAME_ITEM_EXIT                = "S&ammuta";
	private static final String MENU_SETTINGS                      = "As&etukset";
	private static final String MENU_SETTINGS_MENU_PLAYER          = "Pelaa&ja";
	private static final String MENU_SETTINGS_MENU_PLAYER_ITEM_PLAYER1 = "Jan&i";
	private static final String MENU_SETTINGS_MENU_PLAYER_ITEM_PLAYER2 = "Jann&e";
	private static final String MENU_SETTINGS_ITEM_ADDRESS         = "&Vastustajan IP-osoite";
	
	/**
	 * Attached to the shell at the end of the constructor; disable and enable walk its top-level
	 * items and their drop-downs.
	 */
	private Menu menuBar;
	
	private static final String EXIT_CONFIRMATION_TITLE            = "Varmistus: pelin sammuttaminen";
	private static final String EXIT_CONFIRMATION_MESSAGE_CONNECTED
			= "Pelin sammuttaminen merkitsee sit\u00e4, ett\u00e4\n"
			+ "yhteys vastapelaajaan katkaistaan ja\n"
			+ "tiedot pelilaudalla olevista kirjaimista\n"
			+ "menetet\u00e4\u00e4n.\n\n"
			+ "Oletko varma ett\u00e4 haluat sammuttaa pelin?";
	private static final String EXIT_CONFIRMATION_MESSAGE
			= "Pelin sammuttaminen merkitsee sit\u00e4, ett\u00e4\n"
			+ "tiedot pelilaudalla olevista kirjaimista\n"
			+ "menetet\u00e4\u00e4n.\n\n"
			+ "Oletko varma ett\u00e4 haluat sammuttaa pelin?";
	
	private static final String QUIT_STATUS
			= "Peli p\u00e4\u00e4ttyi.";
	private static final String QUIT_STATUS_SAVED
			= "Pisteet tallennettiin. Peli p\u00e4\u00e4ttyi.";
	private static final String QUIT_STATUS_SAVE_FAILED
			= "Pisteiden tallentaminen ep\u00e4onnistui.";
	
	
	/**
	 * Kept as fields because other methods compare against them or toggle them: disable spares
	 * dictionary, enable spares undo, and playerListener checks player1.
	 */
	private final MenuItem                             
		undo,
		quit,
		dictionary,
		player1,
		player2;
	
	private final CrosswordGame game;
	private final Shell shell;
	
	/**
	 * Requires crosswordGame.settings to be set already, since the initial player radio state is
	 * read from it. Each drop-down is created on the shell and hung on a CASCADE item, and items
	 * are listed in creation order, which is the order disable and enable visit them.
	 */
	public CGMenu( Shell parentShell, CrosswordGame crosswordGame ){
		
		shell = parentShell;
		game = crosswordGame;
		
		menuBar = new Menu( shell, SWT.BAR);
		
//      Menu Game
		MenuItem gameHeader = new MenuItem( menuBar, SWT.CASCADE );
		gameHeader.setText( MENU_GAME );
		Menu gameMenu = new Menu( shell, SWT.DROP_DOWN );
		gameHeader.setMenu( gameMenu );
			
		dictionary = new MenuItem( gameMenu, SWT.PUSH );
		dictionary.setText( MENU_GAME_ITEM_DICTIONARY );
		dictionary.addSelectionListener( new dictionaryListener() );
		
		undo = new MenuItem( gameMenu, SWT.PUSH );
		undo.setText( MENU_GAME_ITEM_UNDO );
		undo.addSelectionListener( new undoListener() );
		
		// The separator is a menu item too, so disable and enable also toggle it.
		new MenuItem ( gameMenu, SWT.SEPARATOR );
		
		MenuItem reset = new MenuItem( gameMenu, SWT.PUSH );
		reset.setText( MENU_GAME_ITEM_RESET );
		reset.addSelectionListener( new resetListener() );
		
		quit = new MenuItem( gameMenu, SWT.PUSH );
		quit.setText( MENU_GAME_ITEM_QUIT );
		quit.addSelectionListener( new quitListener() );
		
		MenuItem exit = new MenuItem( gameMenu, SWT.PUSH );
		exit.setText( MENU_GAME_ITEM_EXIT );
		exit.addSelectionListener( new exitListener() );
		
//      Menu Settings
		MenuItem settingsHeader = new MenuItem( menuBar, SWT.CASCADE );
		settingsHeader.setText( MENU_SETTINGS );
		Menu settingsMenu = new Menu( shell, SWT.DROP_DOWN );
		settingsHeader.setMenu( settingsMenu );
		
		MenuItem player = new MenuItem( settingsMenu, SWT.CASCADE );
		player.setText( MENU_SETTINGS_MENU_PLAYER );
		Menu playerMenu = new Menu( shell, SWT.DROP_DOWN );
		player.setMenu( playerMenu );
		
		player1 = new MenuItem( playerMenu, SWT.RADIO );
		player1.setText( MENU_SETTINGS_MENU_PLAYER_ITEM_PLAYER1 );
		player1.addSelectionListener( new playerListener() );
		
		player2 = new MenuItem( playerMenu, SWT.RADIO );
		player2.setText( MENU_SETTINGS_MENU_PLAYER_ITEM_PLAYER2 );
		player2.addSelectionListener( new playerListener() );
		
		// Any stored player value other than PLAYER2 selects the first item, so exactly one radio
		// item starts selected.
		if( game.settings.getPlayer() == CGSettings.PLAYER2 ){
			player2.setSelection( true );
		}
		else{
			player1.setSelection( true );		
		}
		
		MenuItem address = new MenuItem( settingsMenu, SWT.PUSH );
		address.setText( MENU_SETTINGS_ITEM_ADDRESS );
		address.addSelectionListener( new addressListener() );
		
		shell.setMenuBar( menuBar );
	}
	
	
	/**
	 * Disables every item in each drop-down except dictionary, including the separator, the player
	 * cascade and the address item, while the top-level headers stay enabled. Items inside the
	 * player submenu are not touched, but disabling their cascade item blocks access to them. Undo
	 * and quit are turned off here as well, so a later enable brings quit back but not undo.
	 */
	public void disable(){
		
		for( int i = 0; i < menuBar.getItemCount(); i++ ){
			MenuItem item = menuBar.getItem( i );
			// Only CASCADE items carry a drop-down; the others return null and are skipped.
			if( item.getMenu() != null ){
				for( int j = 0; j < item.getMenu().getItemCount(); j++ ){
					MenuItem jtem = item.getMenu().getItem( j );
					if( jtem != dictionary ){
						jtem.setEnabled( false );
					}
				}
			}
		}
	}
	
	
	/**
	 * Re-enables every drop-down item except undo, which only enableUndo and disableUndo set;
	 * quit is enabled too, so callers that want it off must disable it again afterwards.
	 */
	public void enable(){
		
		for( int i = 0; i < menuBar.getItemCount(); i++ ){
			MenuItem item = menuBar.getItem( i );
			if( item.getMenu() != null ){
				for( int j = 0; j < item.getMenu().getItemCount(); j++ ){
					MenuItem jtem = item.getMenu().getItem( j );
					if( jtem != undo ){
						jtem.setEnabled( true );
					}
				}
			}
		}
	}
	
	
	/**
	 * Per-item switches used alongside enable and disable, which treat undo and quit specially.
	 */
	public void disableUndo(){
		undo.setEnabled( false );
	}
	public void enableUndo(){
		undo.setEnabled( true );
	}
	public void disableQuit(){
		quit.setEnabled( false );
	}
	public void enableQuit(){
		quit.setEnabled(  true );
	}	
	
	/**
	 * Reverts the opponent's last move locally. Own pending words are cancelled first, then the
	 * opponent slots and board letters are restored, and the letter counter is recomputed.
	 */
	private class undoListener implements SelectionListener{
		public void widgetSelected( SelectionEvent event ){
			game.crossword.cancelWords( true );
			game.opponentSlots.undo();
			game.crossword.undoOpponent();
			game.scoreTable.setAlphabetCounter();
			// With undoPts 12, for example, the opponent score drops by 12 and, when connected,
			// the UNDOFIX move carries 12 so the other side can apply the same correction.
			int minusPts = game.scoreTable.undoPts;
			game.scoreTable.increaseOpponentScore( -minusPts );
			// Offline the undo stays local; only a connected game sends the correction and then
			// calls waitForTurn.
			if( game.connection.connected ){
				CGMove move = new CGMove( game, CGProtocol.MOVE_TYPES_UNDOFIX, minusPts );
				game.connection.sendMove( move );
				game.connection.waitForTurn();
			}
		}
		
		
		public void widgetDefaultSelected( SelectionEvent event ){
			widgetSelected( event );
		}
	}
	
	
	private class dictionaryListener implements SelectionListener{
		public void widgetSelected( SelectionEvent event ){
			// Opens the dictionary preloaded with the word returned by getInsertedWord for the
			// current board.
			game.dictionary.open( game.crossword.getInsertedWord() );
		}
		
		public void widgetDefaultSelected( SelectionEvent event ){
			widgetSelected( event );
		}
	}
	
	
	private class resetListener implements SelectionListener{
		public void widgetSelected( SelectionEvent event ){
			// Nothing happens unless the user confirms; initialize is called only then.
			if( game.confirmed() ){
				game.initialize();
			}
		}
		
		public void widgetDefaultSelected( SelectionEvent event ){
			widgetSelected( event );
		}
	}
	
	
	public void gameOver(){
		gameOver( false );
	}
	
	/**
	 * force marks an ending that arrives from the other side. In that case no GAME_OVER move is
	 * sent, and cancelling the dialog does not stop the ending: the cancel result has save false,
	 * so scores are simply not saved. Without force, cancel returns with nothing changed.
	 * Otherwise a GAME_OVER move carrying 0 points is sent before disconnecting.
	 */
	public void gameOver( boolean force ){
		
		// The dialog spinners start at these table scores; the user may edit them, and the edited
		// values from the result are the ones saved.
		int pInit = game.scoreTable.getPlayerFinalScore();
		int oInit = game.scoreTable.getOpponentFinalScore();
		QuitDialog qd = new QuitDialog( force, pInit, oInit, shell );
		QuitDialogResult result = qd.open();
		
		if( force ){
			// The flag is set before disconnected is called, in both branches.
			game.hasEndedGracefully = true;
			if( result.save ){
				// saveStats reports success as a boolean, which picks between the saved and the
				// save-failed status text.
				if( game.stats.saveStats( result.score.playerScore, result.score.opponentScore ) ){
					game.disconnected( QUIT_STATUS_SAVED );
				}
				else{
					game.disconnected( QUIT_STATUS_SAVE_FAILED );
				}
			}
			else{
				game.disconnected( QUIT_STATUS );
			}
		}
		else{
			if( result.cancel ){
				return;
			}
			// Sent before the flag is set and before game.disconnected is called.
			game.connection.sendMove( new CGMove( game, CGProtocol.MOVE_TYPES_GAME_OVER, 0 ) );		
			game.hasEndedGracefully = true;
			if( result.save ){
				if( game.stats.saveStats( result.score.playerScore, result.score.opponentScore ) ){
					game.disconnected( QUIT_STATUS_SAVED );
				}
				else{
					game.disconnected( QUIT_STATUS_SAVE_FAILED );
				}
			}
			else{
				game.disconnected( QUIT_STATUS );
			}			
		}	
	}
	
	
	private class quitListener implements SelectionListener{
		public void widgetSelected( SelectionEvent event ){
			gameOver();
		}
		
		public void widgetDefaultSelected( SelectionEvent event ){
			widgetSelected( event );
		}
	}
	
	
	/**
	 * Shuts down without asking only when no moves were made and no connection is open. In every
	 * other case the user must confirm through a dialog that is given both message variants.
	 */
	public void exit(){
		try{
			if( game.noMovesMade() && !game.connection.connected ){
				game.exit();
			}
			else if( game.confirmed( EXIT_CONFIRMATION_TITLE,
					EXIT_CONFIRMATION_MESSAGE, EXIT_CONFIRMATION_MESSAGE_CONNECTED  ) ){
				game.exit();
			}			
		} catch (SWTException e){
			
		}
	}
	
	private class exitListener implements SelectionListener{
		public void widgetSelected( SelectionEvent event ){
			exit();
		}
		
		public void widgetDefaultSelected( SelectionEvent event ){
			widgetSelected( event );
		}
	}
	
	
	private class playerListener implements SelectionListener{
		public void widgetSelected( SelectionEvent event ){
			// Both radio items share this listener type. SWT also fires selection on the item
			// being deselected; that event is ignored, so the event order does not matter.
			if( !((MenuItem)event.widget).getSelection() ){
				return;
			}
			// Any selected item that is not player1 is treated as the second player.
			if( event.widget == player1 ){
				game.settings.setPlayer( CGSettings.PLAYER1 );
			}
			else{
				game.settings.setPlayer( CGSettings.PLAYER2 );
			}
		}
		
		public void widgetDefaultSelected( SelectionEvent event ){
			widgetSelected( event );
		}
	}
	
	
	private class addressListener implements SelectionListener{
		public void widgetSelected( SelectionEvent event ){
			// A new address dialog is built on each selection.
			CGAddressDialog dialog = new CGAddressDialog( shell, game );
			dialog.open();
		}
		
		public void widgetDefaultSelected( SelectionEvent event ){
			widgetSelected( event );
		}
	}
	
	
	/**
	 * Immutable outcome of QuitDialog. The no-argument constructor is the cancel outcome: scores 0
	 * and 0, cancel true and save false.
	 */
	private class QuitDialogResult{
		
		private class FinalScore{
			
			private final int playerScore;
			private final int opponentScore;
			
			private FinalScore( int player, int opponent ){
				
				playerScore = player;
				opponentScore = opponent;
			}
			
		}
		
		private final FinalScore score;
		public final boolean cancel;
		public final boolean save;
		
		private QuitDialogResult( int playerPts, int opponentPts, boolean cancelled, boolean saved ){
			
			score = new FinalScore( playerPts, opponentPts );
			cancel = cancelled;
			save = saved;
		}
		
		private QuitDialogResult(){
			
			score = new FinalScore( 0, 0 );
			cancel = true;
			save = false;
		}
		
	}
	
	/**
	 * Modal dialog that shows editable final scores and, unless forced, a save choice. It returns
	 * a QuitDialogResult from open.
	 */
	private class QuitDialog extends Dialog{
		
		private static final String QUIT_TITLE
				= "Varmistus: pelin lopettaminen";
		private static final String QUIT_MESSAGE
				= "Pelin lopettaminen merkitsee sit\u00e4, ett\u00e4 yhteys vastapelaajaan katkaistaan. "
				+ "Voit lis\u00e4ksi halutessasi tallentaa lopullisen pistetilanteen tilastointia varten.\n\n"
				+ "Pelin lopettaminen ei merkitse samaa kuin ohjelman sammuttaminen. "
				+ "Mik\u00e4li haluat sammuttaa ohjelman, voit tehd\u00e4 sen valitsemalla Peli-valikosta "
				+ "kohdan 'Sammuta'. Huomaa, ett\u00e4 t\u00e4ll\u00f6in pistetilannetta ei tallenneta.";
		private static final String QUIT_MESSAGE_FORCE
			= "Vastapelaaja on lopettanut pelin. "
			+ "Voit halutessasi tallentaa lopullisen pistetilanteen tilastointia varten.";
		private static final int WIDTH = 280;
		private static final String FINAL_SCORE_PLAYER
				= "Lopulliset pisteesi:";
		private static final String FINAL_SCORE_OPPONENT
				= "Vastustajan pisteet:";
		private static final String SAVE_SCORE_YES
				= "Pisteet tallennetaan.";
		private static final String SAVE_SCORE_NO
				= "Pisteit\u00e4 ei tallenneta.";
		private static final int SCORE_MINIMUM = 0;
		private static final int SCORE_MAXIMUM = 450;
		private static final String BUTTONS_PROMPT
				= "Alla olevilla napeilla voit vahvistaa tai peruuttaa pelin lopettamisen "
				+ "sek\u00e4 yll\u00e4 tekem\u00e4si valinnat.\n\n"
				+ "Haluatko vahvistaa yll\u00e4 tekem\u00e4si valinnat ja lopettaa pelin?";
		private static final String BUTTONS_PROMPT_FORCE
			= "Haluatko tallentaa n\u00e4m\u00e4 pisteet tilastointia varten?";
		private static final String BUTTON_LABEL_SUBMIT = "Kyll\u00e4";
		private static final String BUTTON_LABEL_CANCEL = "Ei";

		/**
		 * Set by the submit, cancel or close handler before the shell goes away; open returns it.
		 */
		private QuitDialogResult result;
		/**
		 * Assigned in open. SaveSelector, ScoreInput and the prompt composites use it as their
		 * parent, so they must be built only after open has created the shell.
		 */
		private Shell shell;
		final int playerInit;
		final int opponentInit;
		final boolean force;
		
		/**
		 * Two radio buttons in one column; yes is preselected, so submitting without changes saves
		 * the scores.
		 */
		private class SaveSelector extends Composite{
			
			private final Button yesButton;
			private final Button noButton;
			
			private SaveSelector(){
				super( shell, SWT.NONE );
				GridLayout glSelector = new GridLayout( 1, false );
				setLayout( glSelector );
				yesButton = new Button( this, SWT.RADIO );
				yesButton.setText( SAVE_SCORE_YES );
				noButton = new Button( this, SWT.RADIO );
				noButton.setText( SAVE_SCORE_NO );
				yesButton.setSelection( true );
			}
			
			private boolean saveSelected(){
				return yesButton.getSelection();
			}		
		}
		
		/**
		 * Created only when not forced; the forced submit path never reads it, so it may stay null
		 * there.
		 */
		private SaveSelector saveSelector;
		
		private QuitDialog( boolean isForced, int pInit, int oInit, Shell parent ){
			super( parent, SWT.NONE );
			force = isForced;
			playerInit = pInit;
			opponentInit = oInit;
		} 
	
		public QuitDialogResult open(){

			Shell parent = getParent();
			// APPLICATION_MODAL blocks input to the application's other windows while the dialog
			// is open.
			shell = new Shell( parent, SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.CLOSE );
			shell.setText( getText() );
			GridLayout gl = new GridLayout( 1, true );
			gl.marginHeight = 20;
			gl.marginWidth = 20;
			shell.setLayout( gl );	
			// Replaces the title set from getText just above.
			shell.setText( QUIT_TITLE );
			
			class MainPrompt extends Composite{
				
				public MainPrompt(){
					super( shell, SWT.NONE );
					GridLayout gl = new GridLayout( 1, false );
					setLayout( gl );
					Label prompt = new Label( this, SWT.WRAP );
					if( force ){
						prompt.setText( QUIT_MESSAGE_FORCE );
					}
					else{
						prompt.setText( QUIT_MESSAGE );
					}
					GridData gdPrompt = new GridData();
					gdPrompt.widthHint = WIDTH;
					prompt.setLayoutData( gdPrompt );
				}
			}
			new MainPrompt();
			
			Label separator1 = new Label( shell, SWT.SEPARATOR | SWT.HORIZONTAL );
			// SWT layout data must not be shared, so each separator and score row gets its own.
			GridData fill = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			separator1.setLayoutData( fill);
			
			ScoreInput playerScore = new ScoreInput( playerInit, FINAL_SCORE_PLAYER );
			ScoreInput opponentScore = new ScoreInput( opponentInit, FINAL_SCORE_OPPONENT );
			GridData gdscore = new GridData();
			gdscore.horizontalAlignment = GridData.CENTER;
			playerScore.setLayoutData( gdscore );
			gdscore = new GridData();
			gdscore.horizontalAlignment = GridData.CENTER;
			opponentScore.setLayoutData( gdscore );
			
			// In a forced ending a submit always saves, so no selector is shown.
			if( !force ){
				saveSelector = new SaveSelector();
				GridData gdss = new GridData();
				gdss.horizontalAlignment = GridData.CENTER;
				saveSelector.setLayoutData( gdss );	
			}
			
			Label separator2 = new Label( shell, SWT.SEPARATOR | SWT.HORIZONTAL );
			separator2.setLayoutData( new GridData(GridData.HORIZONTAL_ALIGN_FILL) );
			
			class ButtonPrompt extends Composite{
				public ButtonPrompt(){
					super( shell, SWT.NONE );
					GridLayout gl = new GridLayout( 1, false );
					setLayout( gl );
					Label prompt = new Label( this, SWT.WRAP );
					if( force ){
						prompt.setText( BUTTONS_PROMPT_FORCE );
					}
					else{
						prompt.setText( BUTTONS_PROMPT );
					}
					GridData gdprompt = new GridData();
					gdprompt.widthHint = WIDTH;
					prompt.setLayoutData( gdprompt );
				}
			}
			new ButtonPrompt();
			
			Buttons buttons = new Buttons( playerScore, opponentScore, shell );
			GridData center = new GridData( GridData.HORIZONTAL_ALIGN_CENTER );
			buttons.setLayoutData( center );
			
			// Closing the dialog window counts as cancelling
			shell.addListener( SWT.Close, new Listener(){
				public void handleEvent( Event event ){
					result = new QuitDialogResult();
				}
			});
			
			// pack sizes the shell to its children; the wrapping labels take their width from
			// WIDTH.
			shell.pack();	
			shell.open();		
			Display display = parent.getDisplay();
			// The nested event loop makes open block until a handler disposes the shell. dispose
			// does not send SWT.Close, so the result set by a button is not replaced by the cancel
			// result.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
				display.sleep();
			}
			return result;
		}
		
		
		/**
		 * Yes and No buttons in two equal-width columns, each button with its own GridData.
		 */
		private class Buttons extends Composite{
			
			/**
			 * The shell parameter hides the dialog field, but open passes the same dialog shell.
			 */
			private Buttons( final ScoreInput playerScore, final ScoreInput opponentScore, final Shell shell  ){
				
				super( shell, SWT.NONE );
				
				GridLayout gl = new GridLayout( 2, true );
				setLayout( gl );

				GridData gdFill = new GridData( GridData.FILL_BOTH );
				Button submit = new Button( this, SWT.PUSH );
				submit.setText( BUTTON_LABEL_SUBMIT );
				submit.setLayoutData( gdFill );
				
				gdFill = new GridData( GridData.FILL_BOTH );
				Button cancel = new Button( this, SWT.PUSH );
				cancel.setText( BUTTON_LABEL_CANCEL );
				cancel.setLayoutData( gdFill );
				
				submit.addListener( SWT.Selection, new Listener(){
					public void handleEvent( Event event ){
						// A forced submit always requests saving.
						if( force ){
							result = new QuitDialogResult( playerScore.getScore(), opponentScore.getScore(), false, true );
						}
						else{
							// Scores are read from the spinners when the button is pressed, so any
							// edits the user made are used.
							result = new QuitDialogResult( playerScore.getScore(), opponentScore.getScore(), false, saveSelector.saveSelected() );
						}
						shell.dispose();
					}
				});
				cancel.addListener( SWT.Selection, new Listener(){
					public void handleEvent( Event event ){
						result = new QuitDialogResult();
						shell.dispose();
					}
				});				
			}
		}
		
		/**
		 * Label and spinner in two equal columns, with the label aligned to the end so its text
		 * sits next to the spinner.
		 */
		private class ScoreInput extends Composite{
			
			private final Spinner score;
			
			public ScoreInput( int pts, String label ){
				
				super( shell, SWT.NONE );
				
				GridLayout gl = new GridLayout( 2, true );
				setLayout( gl );
				Label prompt = new Label( this, SWT.WRAP );
				prompt.setText( label );
				GridData gdPrompt = new GridData();
				gdPrompt.horizontalAlignment = GridData.END;
				prompt.setLayoutData( gdPrompt );
				score = new Spinner( this, SWT.BORDER );
				// The maximum is set before the selection because a Spinner's default maximum is
				// 100: setting 120 first would clamp it to 100. Values below 0 or above 450 are
				// clamped into the range.
				score.setMinimum( SCORE_MINIMUM );
				score.setMaximum( SCORE_MAXIMUM );
				score.setSelection( pts );
				score.setIncrement( 1 );
				// Page keys step the score by 10, arrow keys by 1.
				score.setPageIncrement( 10 );
				GridData gd = new GridData( GridData.FILL_HORIZONTAL );
				gd.horizontalAlignment = GridData.CENTER;
				score.setLayoutData( gd );
			}
			
			public int getScore(){
				return score.getSelection();
			}
		}
	}
}
