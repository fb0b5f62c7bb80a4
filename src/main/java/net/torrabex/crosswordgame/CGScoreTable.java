/*
 * Shows the running scores in a five-column SWT row: a label and an editable spinner for this
 * player, a nested counter of letters left in game.alphabet, and a label with a text value for the
 * opponent. The opponent score exists only as label text and is parsed back on every update, so
 * every writer here keeps it an integer string. lastScore and undoPts, set through recordScore and
 * by a received fix move, support restoring and undoing the player's score.
 */
package net.torrabex.crosswordgame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/*
 CGScoreTable

 Tulostaulu eli pisteet

 */

public class CGScoreTable extends Composite {

	private static final String PLAYERSCORE = "Omat pisteet:";
	private static final String OPPONENTSCORE = "Vastustajan pisteet:";
	private static final String ALPHABETCOUNTER_LABEL = "Kirjaimia:";
	private static final String ALPHABETCOUNTER_TOOLTIP = "Montako kirjainta on jäljellä.";
	public static final int MINIMUM = 0;
	public static final int MAXIMUM = 450;

	private final Spinner playerScore;
	private final AlphabetCounter alphabetCounter;
	private final Label opponentScore;
	private int lastScore;
	public int undoPts;
	final CrosswordGame game;

	public CGScoreTable(Shell shell, CrosswordGame game) {
		super(shell, SWT.NONE);
		GridLayout gl = new GridLayout(5, false);
		GridData fill = new GridData(GridData.FILL_HORIZONTAL);
		setLayout(gl);
		setLayoutData(fill);

		this.game = game;

		// Omat pisteet ja alphabetCounteri
		new Label(this, SWT.NONE).setText(PLAYERSCORE);
		playerScore = new Spinner(this, SWT.BORDER);
		playerScore.setMinimum(CGScoreTable.MINIMUM);
		playerScore.setMaximum(CGScoreTable.MAXIMUM);
		playerScore.setIncrement(1);
		playerScore.setPageIncrement(10);
		alphabetCounter = new AlphabetCounter(this);
		GridData center = new GridData(GridData.CENTER);
		center.widthHint = 160;
		alphabetCounter.setLayoutData(center);

		// Vastustajan pisteet
		Label vp = new Label(this, SWT.NONE);
		vp.setText(OPPONENTSCORE);
		fill = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
		vp.setLayoutData(fill);
		fill = new GridData(GridData.HORIZONTAL_ALIGN_END);
		fill.widthHint = 21;
		opponentScore = new Label(this, SWT.NONE);
		opponentScore.setLayoutData(fill);

		initialize();

	}

	/**
	 * Resets both scores and re-arms the low-letter blink. The counter is refreshed before
	 * notBlinked is set, so a reset made when few letters remain and the blink has already been
	 * used does not blink on this call. The constructor calls this last because alphabetCounter
	 * must exist first.
	 */
	public void initialize() {
		playerScore.setSelection(0);
		this.setAlphabetCounter();
		opponentScore.setText("0");
		alphabetCounter.notBlinked = true;
		lastScore = 0;
		undoPts = 0;
	}

	public void setAlphabetCounter() {
		alphabetCounter.set();
	}

	public int getLastScore() {
		return lastScore;
	}

	public void recordScore(int ptsForMove) {
		lastScore = game.scoreTable.getPlayerScore();
		undoPts = ptsForMove;
	}

	// Omien spinnereitten handlaaminen

	public int getPlayerScore() {
		return playerScore.getSelection();
	}

	public void increasePlayerScore(int points) {
		playerScore.setSelection(playerScore.getSelection() + points);
	}

	/**
	 * Takes undoPts off the spinner, then recordScore(0) snapshots the new value and zeroes
	 * undoPts. With 30 on the spinner and undoPts 12, the score becomes 18, lastScore becomes 18,
	 * and a second call changes nothing.
	 */
	public void undoPlayerScore() {
		playerScore.setSelection(playerScore.getSelection() - undoPts);
		recordScore(0);
	}

	/**
	 * Subtracts game.playerSlots.letters() from the spinner, so a spinner at 40 with letters()
	 * returning 3 gives 37. The opponent version below does the same with the parsed label text.
	 */
	public int getPlayerFinalScore() {
		return playerScore.getSelection() - game.playerSlots.letters();
	}

	public void restoreScore() {
		playerScore.setSelection(lastScore);
	}

	public String playerScoreToString() {
		return Integer.toString(playerScore.getSelection());
	}

	public boolean setPlayerScore(String score) {
		try {
			int newScore = Integer.parseInt(score);
			playerScore.setSelection(newScore);
			return true;
		}
		catch (NumberFormatException ex) {
			return false;
		}
	}

	public int getOpponentFinalScore() {
		return Integer.parseInt(opponentScore.getText()) - game.opponentSlots.letters();
	}

	// Vastustajan pisteiden handlaaminen

	public void increaseOpponentScore(int points) {
		opponentScore.setText(Integer.toString(Integer.parseInt(opponentScore.getText()) + points));
	}

	public String opponentScoreToString() {
		return opponentScore.getText();
	}

	/**
	 * The string is parsed only as a check, so the label keeps the caller's exact text.
	 * Non-numeric input leaves the old value and returns false.
	 */
	public boolean setOpponentScore(String score) {
		try {
			Integer.parseInt(score);
			opponentScore.setText(score);
			return true;
		}
		catch (NumberFormatException ex) {
			return false;
		}
	}

	// Omien spinnereitten input

	public void disable() {
		playerScore.setEnabled(false);
	}

	public void enable() {
		playerScore.setEnabled(true);
	}

	// Aakkoslaskuri
	private class AlphabetCounter extends Composite {

		private static final int BLINKLIMIT = 7;
		private final Label alphabetCount;
		private boolean notBlinked = true;

		public AlphabetCounter(Composite parent) {
			super(parent, SWT.NONE);
			GridData fill = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
			setLayout(new GridLayout(2, false));
			setLayoutData(fill);

			Label alphabetLabel = new Label(this, SWT.NONE);
			alphabetLabel.setText(ALPHABETCOUNTER_LABEL);
			alphabetLabel.setToolTipText(ALPHABETCOUNTER_TOOLTIP);
			GridData align = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
			alphabetLabel.setLayoutData(align);

			alphabetCount = new Label(this, SWT.NONE);
			align = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			align.widthHint = 50;
			alphabetCount.setLayoutData(align);
			alphabetCount.setText("0");
			alphabetCount.setToolTipText(ALPHABETCOUNTER_TOOLTIP);
		}

		/**
		 * Refreshes the count and, the first time it drops below BLINKLIMIT, schedules four
		 * flashes on the UI thread: red at 0, 400, 800 and 1200 ms, and back to the captured
		 * original colour 200 ms after each, ending at 1400 ms. notBlinked then stays false until
		 * initialize resets it.
		 */
		private void set() {
			int count = game.alphabet.size();
			alphabetCount.setText(Integer.toString(count));
			if (count < BLINKLIMIT && notBlinked) {
				final Color red = Display.getDefault().getSystemColor(
						SWT.COLOR_RED);
				final Color original = alphabetCount.getBackground();

				for (int i = 0; i < 4; i++) {
					Display.getDefault().timerExec(400 * i, new Runnable() {
						public void run() {
							alphabetCount.setBackground(red);
						}
					});
					Display.getDefault().timerExec(200 + 400 * i,
							new Runnable() {
								public void run() {
									alphabetCount.setBackground(original);
								}
							});
				}
				notBlinked = false;
			}
		}
	}
}
