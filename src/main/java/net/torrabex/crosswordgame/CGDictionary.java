package net.torrabex.crosswordgame;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.Collator;
import java.util.Collections;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Word list kept sorted with the default locale's Collator, plus a dialog for editing it.
 */
public class CGDictionary {

	// dictionary
	private static final String DICTIONARY_FILENAME = "dictionary.txt";

	// max size of the dictionary
	public static final int DICTIONARY_MAXSIZE = 47000;

	// shortest word to be accepted
	public static final int DICTIONARY_WORD_MINSIZE = 2;

	// longest word to be accepted
	public static final int DICTIONARY_WORD_MAXSIZE = 15;

	// words vector
	private Vector<String> words = new Vector<String>();

	// dialog for changing the dictionary
	private CGDictionaryDialog dialog = null;

	// open/close-status of the dialog
	private boolean opened = false;


	// DICTIONARY METHODS:

	// dimension
	public int size() {
		return this.words.size();
	}


	// get a word from n:th position
	public String wordAt(int index) {

		if (index < 0) {
			return null;
		}
		if (index > words.size() - 1) {
			return null;
		}

		return this.words.elementAt(index);
	}


	// checks if vector contains the word
	public boolean contains(String word) {
		return this.words.contains(word);
	}


	// returns the number of the word
	public int indexOf(String word) {
		return this.words.indexOf(word);
	}


	// removes word from dictionary
	public boolean remove(String word) {

		return this.words.remove(word);
	}


	// adds the new word if not there and returns boolean
	public boolean add(String word) {

		if (this.words.contains(word)) {
			return false;
		} else {
			int i = getIndex(word);
			this.words.insertElementAt(word, i);
			return true;
		}
	}


	// returns the index where word should be inserted
	private int getIndex(String word) {

		int i = 0;

		// Linear scan that stops at the first word sorting after the given word, so equal words
		// land after existing ones. For [A, C], "B" gives index 1.
		while ( i < this.words.size() && (Collator.getInstance().compare(word, this.words.elementAt(i)) >= 0 ) ) {
			i++;
		}

		return i;
	}


	// returns nearest value to the given word
	public int closestMatch( String word ) {

		int index = getIndex( word );

		if (contains( word )) {
			index = indexOf( word );
		} else {
			// A word sorting after every entry is clamped to the last index. An empty dictionary
			// gives -1.
			index = (index < this.size()) ? index : index - 1;
		}

		return index;
	}


	// saves additions to the dictionary hard disk
	public boolean save() {

		// Sorts before writing, so the file is always in collation order. A failure to open or
		// write the file returns false.
		try {
			// open the file
			PrintStream out = new PrintStream( new FileOutputStream( DICTIONARY_FILENAME ) );

			// sort
			Collections.sort( words, Collator.getInstance() );

			// print
			for (int i = 0; i < this.words.size(); i++) {
				out.println( this.words.elementAt( i ) );
			}

			// close the file
			out.close();
			// PrintStream keeps write errors to itself until asked.
			if (out.checkError()) {
				return false;
			}
		} catch (IOException ex) {
			return false;
		}

		return true;
	}


	// decides whether the word should be added to the dictionary or not
	public boolean isValidWord( String word ) {

		if (word == null) {
			return false;
		}
		// No maximum length is checked here. The dialog limits input through setTextLimit.
		if (word.length() < CGDictionary.DICTIONARY_WORD_MINSIZE) {
			return false;
		}

		for (int i = 0; i < word.length(); i++) {
			// Character.isLetter accepts any Unicode letter, so Å, Ä and Ö pass.
			if (!Character.isLetter(word.charAt(i))) {
				return false;
			}
		}

		return true;
	}


	// loads new dictionary from hard disk
	public boolean load() {

		try {
			// open the file
			BufferedReader in = new BufferedReader( new FileReader( DICTIONARY_FILENAME ) );

			// clear the vector
			this.words.removeAllElements();

			// read the file
			int readCount = 0;
			for (String word = in.readLine(); word != null; word = in.readLine()) {
				if (isValidWord( word )) {
					this.words.addElement( word );
					readCount++;
				}
				
				// maximum size reached?
				if (readCount >= DICTIONARY_MAXSIZE) {
					// break the loop
					break;
				}
			}

			// close the file
			in.close();

			// sort
			Collections.sort( this.words, Collator.getInstance() );
		} catch (FileNotFoundException ex) {
			return false;
		} catch (IOException ex) {
			return false;
		}

		// non-empty vector strings
		if (this.words.size() > 0) {
			return true;
		} else {
			return false;
		}
	}


	// close the dialog
	public void close() {

		opened = false;
		if (dialog != null) {
			dialog.close();
			dialog = null;
		}
	}


	// open the dialog
	public void open() {
		this.open("");
	}


	public void open(String word) {

		// if already opened: close, otherwise open
		if (opened) {
			// A second call toggles the dialog closed instead of opening another one.
			this.close();
		} else {
			opened = true;
			dialog = new CGDictionaryDialog();
			if (word == null) {
				dialog.open( "" );
			} else {
				dialog.open( word );
			}
			// open() returns when the window is closed, so the next call opens it again.
			opened = false;
		}
	}


	// Dictionary dialog

	private class CGDictionaryDialog implements VerifyListener, ModifyListener, SelectionListener {

		// titles
		private static final String TITLE = "Sanasto";

		// guides
		private static final String PROMPT = "Alla olevasta sanastosta voit tarkistaa, onko miettimääsi sanaa hyväksytty aikaisemmissa peleissä. Tarvittaessa voit myös lisätä (+) ja poistaa (-) sanoja.";

		// labels
		private static final String ADD_TOOLTIP = "Lisää syötetyn sanastoon.";
		private static final String DELETE_TOOLTIP = "Poistaa valitun sanan sanastosta.";
		private static final String DICTIONARY_FULL_TITLE = "Ilmoitus: sanasto on täynnä";
		private static final String DICTIONARY_FULL_MESSAGE = "Uusia sanoja ei voida lisätä, koska\nsanaston koko on saavuttanut sille\nasetetun ylärajan (" + DICTIONARY_MAXSIZE +" sanaa).";

		// widgets
		private Shell shell;
		private List list;
		private Text word;
		private Button add, delete;

		private boolean changesMade;


		// METHODS:

		private void open(String initialSelection) {

			changesMade = false;
			// Uppercased to match verifyText, which uppercases typed letters.
			initialSelection = initialSelection.toUpperCase();

			Display display = Display.getDefault();

			shell = new Shell(display, SWT.MIN);
			shell.setLayout(new GridLayout (3, false));
			shell.setSize(200, 500);
			shell.setText(CGDictionaryDialog.TITLE);

			// prompt
			Label prompt = new Label(shell, SWT.WRAP);
			prompt.setText(CGDictionaryDialog.PROMPT);
			GridData gdPrompt = new GridData(GridData.FILL_HORIZONTAL);
			gdPrompt.horizontalSpan = 3;
			prompt.setLayoutData(gdPrompt);

			// text widget with word
			word = new Text (shell, SWT.BORDER | SWT.SINGLE);
			word.setTextLimit(DICTIONARY_WORD_MAXSIZE);
			word.setText(initialSelection);
			word.addVerifyListener(this);
			word.addModifyListener(this);
			GridData gdText = new GridData ();
			gdText.widthHint = 120;
			word.setLayoutData (gdText);

			// add word
			add = new Button(shell, SWT.PUSH);
			add.setText ("+");
			add.addSelectionListener(this);
			add.setToolTipText(ADD_TOOLTIP);
			// Off for an empty or invalid word; selectClosestMatch keeps it in step with the text.
			add.setEnabled(isValidWord(initialSelection));

			// delete word
			delete = new Button(shell, SWT.PUSH);
			delete.setText ("-");
			delete.addSelectionListener(this);
			delete.setToolTipText(DELETE_TOOLTIP);

			GridData gdButtons = new GridData();
			gdButtons.widthHint = 21;
			add.setLayoutData(gdButtons);
			delete.setLayoutData(gdButtons);

			// words list
			GridData fill = new GridData(GridData.FILL_HORIZONTAL);
			fill.horizontalSpan = 3;
			fill.heightHint = 350;

			list = new List (shell, SWT.BORDER | SWT.V_SCROLL);
			list.addSelectionListener(this);
			list.setLayoutData(fill);

			for (int i = 0; i < size(); i++) {
				list.add (wordAt(i));
			}
			if (!initialSelection.equals("")) {
				selectClosestMatch (initialSelection);
			}

			shell.open ();

			// event loop
			while (!shell.isDisposed()) {
				// open() blocks in this loop until the shell is disposed. Only then is saving
				// considered.
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}

			// changes were made? save new dictionary to "dictionary.txt"
			if (changesMade) {
				save();
			}
		}

		private void close() {
			if (shell != null) {
				shell.dispose();
			}
		}

		private void selectClosestMatch(String word) {

			// The listener is detached so a programmatic select does not fire widgetSelected and
			// overwrite the text field.
			list.removeSelectionListener(this);

			list.select(closestMatch(word));
			list.showSelection ();

			if (isValidWord(word)) {
				add.setEnabled(true);
			} else {
				add.setEnabled(false);
			}

			list.addSelectionListener(this);
		}


		// EVENT HANDLERS:

		public void widgetDefaultSelected(SelectionEvent event) {
			widgetSelected(event);
		}

		public void widgetSelected(SelectionEvent event) {

			if (event.widget == list) {

				// Listeners are detached so setText neither re-enters selectClosestMatch nor gets
				// filtered by verifyText.
				word.removeVerifyListener(this);
				word.removeModifyListener(this);
				word.setText(list.getSelection()[0]);
				word.addVerifyListener(this);
				word.addModifyListener(this);

			} else if (event.widget == add) {

				// The size cap is checked before adding. At the cap, a message box is shown
				// instead.
				if (size() < DICTIONARY_MAXSIZE) {
					String w = word.getText();
					int i = indexOf(w);
					if (i < 0) {
						add(w);
						// The index is read again because add() inserts at the collation position,
						// which the list must mirror.
						i = indexOf(w);
						list.add (w, i);
						changesMade = true;
					}
					list.removeSelectionListener(this);
					list.select(i);
					list.addSelectionListener(this);
				} else {
					MessageBox dictionaryFull = new MessageBox( shell, SWT.OK );
					dictionaryFull.setText( DICTIONARY_FULL_TITLE );
					dictionaryFull.setMessage( DICTIONARY_FULL_MESSAGE );
					dictionaryFull.open();
				}

			} else if (event.widget == delete) {

				String w = word.getText();
				int i = list.getSelectionIndex();

				if ( contains( w ) ) {
					remove( w );
					changesMade = true;
					// With no list selection, nothing is removed from the widget and selection
					// falls back to the first item.
					if (i == -1) {
						i = 0;
					} else {
						list.remove(i);
					}
					// Clamped so that deleting the last entry selects the new last entry; deleting
					// the only word leaves -1, no selection and an empty field.
					i = (i < size()) ? i : size() - 1;
					list.removeSelectionListener(this);
					word.removeVerifyListener(this);
					word.removeModifyListener(this);
					list.select(i);
					word.setText(i < 0 ? "" : list.getItem(i));
					list.addSelectionListener(this);
					word.addVerifyListener(this);
					word.addModifyListener(this);
				} else {
					word.removeVerifyListener(this);
					word.removeModifyListener(this);
					word.setText("");
					word.addVerifyListener(this);
					word.addModifyListener(this);
				}
				if (isValidWord(word.getText())) {
					add.setEnabled(true);
				} else {
					add.setEnabled(false);
				}
			}

			word.setFocus();
		}

		public void verifyText(VerifyEvent event) {

			// Rejected by default. Only backspace, delete and letters pass, and letters are
			// uppercased.
			event.doit = false;
			char ch = event.character;

			if (ch == SWT.BS || ch == SWT.DEL) {
				event.doit = true;
			} else if (Character.isLetter(ch)) {
				event.text = event.text.toUpperCase();
				event.doit = true;
			}
		}

		public void modifyText(ModifyEvent event) {
			selectClosestMatch(word.getText());
		}
	}
}
