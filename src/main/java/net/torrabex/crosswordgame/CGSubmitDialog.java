/*
 * Shows a modal confirmation dialog at the end of a turn and returns the chosen score, or a
 * sentinel. The constructor decides which sections exist by setting pts and word. open() then
 * stacks an optional score spinner, an optional word section, a prompt and Yes/No buttons in a
 * one-column grid. It runs its own event loop until a button or the close box ends it. Submitting
 * reads the spinner into pts and can add the edited word to the game dictionary and save it;
 * cancelling or closing sets pts to SCORE_CANCEL.
 */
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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class CGSubmitDialog extends Dialog {
	private static final String TITLE_SUBMIT = "Vahvistus: vuoron siirto";
	private static final String TITLE_SCORE = "Vahvistus: pisteet ja sanan kiinnitys";
	private static final String TITLE_SCORE_WORD = "Vahvistus: pisteet, sanasto ja sanan kiinnitys";
	private static final String TITLE_WORD = "Vahvistus: sanasto ja sanan kiinnitys";
	/**
	 * Width hint for the wrapping prompt labels, so long texts wrap at this width instead of
	 * widening the shell.
	 */
	private static final int WIDTH = 280;  // px
	private static final String PROMPT_SCORE = 
		"Valitse alla olevalla s\u00e4\u00e4timell\u00e4 pistem\u00e4\u00e4r\u00e4 jonka haluat lis\u00e4t\u00e4 " +
		"pistetilillesi t\u00e4st\u00e4 siirrosta. S\u00e4\u00e4timess\u00e4 valmiiksi oleva lukema " +
		"on ohjelman tekem\u00e4 arvio, eik\u00e4 se v\u00e4ltt\u00e4m\u00e4tt\u00e4 ole oikein.\n\n" +
		"Monenko pisteen arvoinen t\u00e4m\u00e4 siirto oli?";
	private static final String PROMPT_WORD = 
		"Alla on sy\u00f6tt\u00e4m\u00e4si sana sellaisena kuin ohjelma sen n\u00e4kee. Sanaa ei " +
		"l\u00f6ytynyt sanastosta, ja halutessasi voit nyt tallentaa sen sinne. " +
		"Voit my\u00f6s muokata sanaa ennen sen tallentamista, mik\u00e4li ohjelman " +
		"tarjoama n\u00e4kemys siit\u00e4 on virheellinen. Sanan on oltava riitt\u00e4v\u00e4n " +
		"pitk\u00e4 ennen kuin sen tallentaminen on mahdollista. T\u00e4h\u00e4n " +
		"sy\u00f6tt\u00e4m\u00e4si sana ei vaikuta pelilaudalla olevaan sanaan.";
	private static final String PROMPT_WORD_INVALID = 
		"Sy\u00f6tt\u00e4m\u00e4si sana ei t\u00e4ytt\u00e4nyt sanoille asetettuja ehtoja. Pelin " +
		"s\u00e4\u00e4nt\u00f6jen mukaan yhdell\u00e4 vuorolla sy\u00f6tettyjen kirjainten on " +
		"oltava joko samalla rivill\u00e4 tai samalla sarakkeella, eik\u00e4 niiden " +
		"v\u00e4liin saa j\u00e4\u00e4d\u00e4 tyhji\u00e4 ruutuja. Sanojen on lis\u00e4ksi oltava " +
		"v\u00e4hint\u00e4\u00e4n kaksikirjaimisia. Mik\u00e4li ep\u00e4ilet sy\u00f6tt\u00e4m\u00e4si sanan " +
		"rikkoneen s\u00e4\u00e4nt\u00f6j\u00e4, voit peruuttaa sen kiinnityksen valitsemalla " +
		"\"Ei\" alla olevista vaihtoehdoista.";
	private static final String WORD_LABEL_SAVE = "Tallennetaanko";
	private static final String WORD_LABEL_INTO = "sanastoon?";
	private static final String WORD_LABEL_YES = "Kyll\u00e4";
	private static final String WORD_LABEL_NO = "Ei";
	/**
	 * Spinner range; an initial score outside it is clamped to SCORE_MINIMUM by the constructors.
	 */
	private static final int SCORE_MINIMUM = 0;
	private static final int SCORE_MAXIMUM = 450;
	/**
	 * Both sentinels are negative and so lie outside the spinner range, which lets the caller of
	 * open() tell them apart from any real score.
	 */
	public static final int SCORE_NONE = -1;
	public static final int SCORE_CANCEL = -2;
	/**
	 * Marker for a candidate that was empty or failed isValidWord; it makes the word section
	 * appear but is never shown, since WordInput receives "" instead.
	 */
	private static final String WORD_INVALID = "_?INVALID?_";
	private static final String BUTTONS_PROMPT = 
		"Alla olevilla napeilla voit vahvistaa tai peruuttaa sanan " +
		"kiinnityksen sek\u00e4 yll\u00e4 tekem\u00e4si valinnat.\n\n" +
		"Haluatko kiinnitt\u00e4\u00e4 sy\u00f6tt\u00e4m\u00e4si sanan pelilaudalle ja vahvistaa " +
		"yll\u00e4 tekem\u00e4si valinnat?";
	private static final String BUTTONS_PROMPT_EMPTY = 
		"Et ole t\u00e4ll\u00e4 kierroksella k\u00e4ytt\u00e4nyt yht\u00e4\u00e4n kirjainta. Haluatko " +
		"siirt\u00e4\u00e4 vuoron vastapelaajalle?";
	private static final String BUTTONS_PROMPT_INVALID = 
		"Haluatko kiinnitt\u00e4\u00e4 sy\u00f6tt\u00e4m\u00e4si sanan pelilaudalle?";
	private static final String BUTTON_LABEL_SUBMIT = "Kyll\u00e4";
	private static final String BUTTON_LABEL_CANCEL = "Ei";
	/**
	 * Holds the initial score before open() and the result open() returns afterwards; SCORE_NONE
	 * means no score section.
	 */
	private int pts;
	/**
	 * Three states: "" means no word section, WORD_INVALID means the warning-only section,
	 * anything else is an unknown valid word offered for saving.
	 */
	private String word;
	private Shell shell;
	private final CrosswordGame game;
	
	/**
	 * Score and word variant: init -1 keeps SCORE_NONE, while e.g. 500 or -5 becomes 0 and 120
	 * stays 120. The candidate must be non-null, since equals is called on it.
	 */
	public CGSubmitDialog(int init, String candidate, Shell parent, 
		CrosswordGame crosswordGame) {
		super(parent, SWT.NONE);
		if (init == SCORE_NONE) pts = SCORE_NONE;
		else if (init < SCORE_MINIMUM || init > SCORE_MAXIMUM) pts = 
			SCORE_MINIMUM;
		else pts = init;
		game = crosswordGame;
		if (candidate.equals("") == false && 
			game.dictionary.isValidWord(candidate)) {
			// A word already in the dictionary needs no saving offer, so it is stored as "" and no
			// word section is built.
			if (game.dictionary.contains(candidate)) word = "";
			else word = candidate;
		}
		else word = WORD_INVALID;
	}
	
	/**
	 * Here any out-of-range init, -1 included, becomes 0, so the score section is always shown; no
	 * word section.
	 */
	public CGSubmitDialog(int init, Shell parent, CrosswordGame crosswordGame) {
		super(parent, SWT.NONE);
		if (init < SCORE_MINIMUM || init > SCORE_MAXIMUM) pts = SCORE_MINIMUM;
		else pts = init;
		word = "";
		game = crosswordGame;
	}
	
	/**
	 * Word-only variant; the candidate is classified the same way as in the first constructor.
	 */
	public CGSubmitDialog(String candidate, Shell parent, 
		CrosswordGame crosswordGame) {
		super(parent, SWT.NONE);
		pts = SCORE_NONE;
		game = crosswordGame;
		if (candidate.equals("") == false && 
			game.dictionary.isValidWord(candidate)) {
			if (game.dictionary.contains(candidate)) word = "";
			else word = candidate;
		}
		else word = WORD_INVALID;
	}

	/**
	 * Neither section: open() only asks whether to pass the turn.
	 */
	public CGSubmitDialog(Shell parent, CrosswordGame crosswordGame) {
		super(parent, SWT.NONE);
		pts = SCORE_NONE;
		game = crosswordGame;
		word = "";
	}

	/**
	 * Blocks until the shell is disposed and returns pts: SCORE_CANCEL after No or the close box,
	 * SCORE_NONE after Yes without a score section, otherwise the spinner value.
	 */
	public int open() {
		Shell parent = getParent();
		shell = new Shell(
			parent, 
			SWT.TITLE | 
			SWT.CLOSE | 
			SWT.BORDER | 
			SWT.APPLICATION_MODAL);
		shell.setText(getText());
		GridLayout gl = new GridLayout(1, true);
		gl.marginHeight = 20;
		gl.marginWidth = 20;
		shell.setLayout(gl);
		
		boolean hasScore = pts != SCORE_NONE;
		// True for WORD_INVALID as well, so an invalid word still gets a section, holding only the
		// warning text.
		boolean hasWord = word.equals("") == false;
		
		if (hasScore && hasWord) shell.setText(TITLE_SCORE_WORD);
		else if (hasScore) shell.setText(TITLE_SCORE);
		else if (hasWord) shell.setText(TITLE_WORD);
		else shell.setText(TITLE_SUBMIT);
		
		// Children appear in the one-column grid in creation order, so the score section,
		// separators, word section, prompt and buttons must be created in this sequence.
		final ScoreInput scoreInput;
		if (hasScore) {
			scoreInput = new ScoreInput();
			Label separator1 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
			GridData fill = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			separator1.setLayoutData(fill);
		}
		else scoreInput = null;
		
		final WordInput wordInput;
		if (hasWord) {
			// WordInput treats "" as the invalid case and then builds no text field or selector.
			if (word.equals(WORD_INVALID)) wordInput = new WordInput("");
			else wordInput = new WordInput(word);
			Label separator1 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
			GridData fill = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			separator1.setLayoutData(fill);
		}
		else wordInput = null;
		
		// Local class so it can read the shell and word of this open() call; the prompt text
		// depends on the sections above it.
		class ButtonPrompt extends Composite {
			public ButtonPrompt(boolean hasScore, boolean hasWord) {
				super(shell, SWT.NONE);
				GridLayout gl = new GridLayout(1, false);
				this.setLayout(gl);
				Label prompt = new Label(this, SWT.WRAP);
				if (hasScore) prompt.setText(BUTTONS_PROMPT);
				else if (hasWord) {
					// word keeps the marker in the invalid case.
					if (word.equals(WORD_INVALID)) prompt.setText(
						BUTTONS_PROMPT_INVALID);
					else prompt.setText(BUTTONS_PROMPT);
				}
				else prompt.setText(BUTTONS_PROMPT_EMPTY);
				GridData gdprompt = new GridData();
				gdprompt.widthHint = WIDTH;
				prompt.setLayoutData(gdprompt);
			}
		}
		
		new ButtonPrompt(hasScore, hasWord);
		Buttons buttons = new Buttons(scoreInput, wordInput, shell);
		GridData center = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		buttons.setLayoutData(center);
		
		// Closing with the window's close box counts as cancelling.
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				pts = SCORE_CANCEL;
			}
		});
		shell.pack();
		shell.open();
		Display display = parent.getDisplay();
		// Nested event loop; it keeps the dialog modal until a button handler disposes the shell.
		while (shell.isDisposed() == false)
			if (display.readAndDispatch() == false) display.sleep();
		return pts;
	}
	
	/**
	 * Score section; it is only built when pts is not SCORE_NONE, so the spinner always starts at
	 * a value within its range.
	 */
	private class ScoreInput extends Composite {
		private final Spinner score;
		
		public ScoreInput() {
			this(false);
		}
		
		public ScoreInput(boolean invisible) {
			super(shell, SWT.NONE);
			GridLayout gl = new GridLayout(1, true);
			this.setLayout(gl);
			Label prompt = new Label(this, SWT.WRAP);
			prompt.setText(PROMPT_SCORE);
			GridData gdPrompt = new GridData();
			gdPrompt.widthHint = WIDTH;
			prompt.setLayoutData(gdPrompt);
			score = new Spinner(this, SWT.BORDER);
			score.setMinimum(SCORE_MINIMUM);
			score.setMaximum(SCORE_MAXIMUM);
			// pts here is the clamped initial estimate.
			score.setSelection(pts);
			score.setIncrement(1);
			score.setPageIncrement(10);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalAlignment = SWT.CENTER;
			score.setLayoutData(gd);
			if (invisible) setVisible(false);
		}
		
		public int getScore() {
			return score.getSelection();
		}
	}
	
	/**
	 * Word section; it doubles as the text field's verify and modify listener, which keep the text
	 * uppercase letters and the save choice tied to validity.
	 */
	private class WordInput extends Composite implements VerifyListener, 
		ModifyListener {
		private final Text wordText;
		private final SaveSelector saveSelector;
		
		private WordInput(String word) {
			super(shell, SWT.NONE);
			GridLayout gl = new GridLayout(3, false);
			this.setLayout(gl);
			Label prompt = new Label(this, SWT.WRAP);
			// "" marks the invalid case: only the warning prompt is shown, and both fields stay
			// null.
			if (word.equals("")) {
				prompt.setText(PROMPT_WORD_INVALID);
				GridData gdprompt = new GridData();
				gdprompt.horizontalSpan = 3;
				gdprompt.widthHint = WIDTH;
				prompt.setLayoutData(gdprompt);
				saveSelector = null;
				wordText = null;
			}
			else {
				prompt.setText(PROMPT_WORD);
				GridData gdprompt = new GridData();
				gdprompt.horizontalSpan = 3;
				gdprompt.widthHint = WIDTH;
				prompt.setLayoutData(gdprompt);
				Label saveLabel = new Label(this, SWT.NONE);
				saveLabel.setText(WORD_LABEL_SAVE);
				wordText = new Text(this, SWT.BORDER | SWT.SINGLE);
				// Caps typed input at the dictionary's maximum word size.
				wordText.setTextLimit(CGDictionary.DICTIONARY_WORD_MAXSIZE);
				// Set before the verify listener is attached, so the initial text is not filtered
				// by verifyText.
				wordText.setText(word);
				GridData gdText = new GridData();
				gdText.widthHint = 120;
				wordText.setLayoutData(gdText);
				Label intoLabel = new Label(this, SWT.NONE);
				intoLabel.setText(WORD_LABEL_INTO);
				saveSelector = new SaveSelector(this);
				GridData gdSelector = new GridData(
					GridData.HORIZONTAL_ALIGN_CENTER);
				gdSelector.horizontalSpan = 3;
				saveSelector.setLayoutData(gdSelector);
				// Colours the field and enables the selector for the initial text.
				if (game.dictionary.isValidWord(word)) enableSave();
				else disableSave();
				wordText.addVerifyListener(this);
				wordText.addModifyListener(this);
			}
		}
		
		/**
		 * Yes/No radio pair; No is preselected, so a word is saved only after an explicit Yes.
		 */
		private class SaveSelector extends Composite {
			private final Button yesButton;
			private final Button noButton;
			
			private SaveSelector(Composite parent) {
				super(parent, SWT.NONE);
				GridLayout glSelector = new GridLayout(2, false);
				this.setLayout(glSelector);
				yesButton = new Button(this, SWT.RADIO);
				yesButton.setText(WORD_LABEL_YES);
				noButton = new Button(this, SWT.RADIO);
				noButton.setText(WORD_LABEL_NO);
				noButton.setSelection(true);
			}
			
			private boolean saveSelected() {
				return yesButton.getSelection();
			}
			
			/**
			 * Resets the choice to No before disabling, so an invalid edit can never leave Yes
			 * selected.
			 */
			private void disable() {
				noButton.setSelection(true);
				yesButton.setSelection(false);
				this.setEnabled(false);
			}
			
			private void enable() {
				this.setEnabled(true);
			}
		}

		private boolean saveSelected() {
			// No selector exists when the entered word was invalid.
			return saveSelector != null && saveSelector.saveSelected();
		}
		
		/**
		 * Only called after saveSelected() returned true, which requires the text field to exist.
		 */
		private String getWord() {
			return wordText.getText();
		}
		
		/**
		 * Red background and a forced No while the text fails isValidWord.
		 */
		private void disableSave() {
			saveSelector.disable();
			wordText.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_RED));
		}
		
		private void enableSave() {
			saveSelector.enable();
			wordText.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_GREEN));
		}
		
		/**
		 * Rejects every change unless it is backspace, delete or a letter key, and uppercases
		 * accepted letters; pasted text carries no key character, so it is rejected.
		 */
		public void verifyText(VerifyEvent event) {
			event.doit = false;
			char c = event.character;
			if (c == SWT.BS || c == SWT.DEL) event.doit = true;
			else if (Character.isLetter(c)) {
				event.text = event.text.toUpperCase();
				event.doit = true;
			}
		}
		
		/**
		 * Revalidates the whole text after every change, e.g. deleting a letter can drop it below
		 * the required length and turn the field red.
		 */
		public void modifyText(ModifyEvent event) {
			if (game.dictionary.isValidWord(wordText.getText())) {
				enableSave();
			}
			else {
				disableSave();
			}
		}
		
	}
	
	/**
	 * Yes and No buttons; both dispose the shell, which ends the loop in open().
	 */
	private class Buttons extends Composite {
		private Buttons(final ScoreInput score, final WordInput wordInput, 
			final Shell shell) {
			super(shell, SWT.NONE);
			GridLayout gl = new GridLayout(2, true);
			this.setLayout(gl);
			GridData gdFill = new GridData(GridData.FILL_BOTH);
			Button submit = new Button(this, SWT.PUSH);
			submit.setText(BUTTON_LABEL_SUBMIT);
			submit.setLayoutData(gdFill);
			gdFill = new GridData(GridData.FILL_BOTH);
			Button cancel = new Button(this, SWT.PUSH);
			cancel.setText(BUTTON_LABEL_CANCEL);
			cancel.setLayoutData(gdFill);
			submit.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					// A dialog without a score section returns SCORE_NONE on submit rather than 0.
					pts = score == null ? SCORE_NONE : score.getScore();
					// Saving needs a word section with a Yes choice; in the invalid case
					// saveSelected() is false, so getWord() is not reached.
					if (word.equals("") == false && wordInput != null && 
						wordInput.saveSelected()) {
						// Adds the edited text, not the original candidate, then writes the
						// dictionary out.
						game.dictionary.add(wordInput.getWord());
						game.dictionary.save();
					}
					shell.dispose();
				}
			});
			// The No button also returns SCORE_CANCEL.
			cancel.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					pts = SCORE_CANCEL;
					shell.dispose();
				}
			});
		}
	}
}
