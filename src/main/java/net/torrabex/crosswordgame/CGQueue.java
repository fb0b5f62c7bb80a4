/*
 * Holds one letter lifted out of a board cell or letter slot, together with the slot it came from,
 * so a second action can drop it elsewhere. The first swap lifts the target's letter and leaves
 * EMPTY behind; the next swap exchanges letters and clears the queue. unset puts the letter back,
 * get hands it out, and both leave the queue empty.
 */
package net.torrabex.crosswordgame;

/*

 CGQueue

 Muistipaikka nostetulle kirjaimelle.

 */

public class CGQueue {

	private static final String PICKED_UP = "Poimittu:";
	public CGLetterSlot slot;
	private CGLetter letter;
	private static final CGLetter EMPTY = new CGLetter();
	private final CrosswordGame game;

	public CGQueue(CrosswordGame game) {
		this.game = game;
		this.slot = null;
		this.letter = null;
	}

	public void set(CGLetterSlot newSlot) {
		this.slot = newSlot;
		this.letter = newSlot.getLetter();
	}

	public void unset() {
		if (slot != null && letter != null) {
			slot.setLetter(letter);
		}
		clear();
	}

	public void clear() {
		slot = null;
		letter = null;
	}

	public void swap(CGLetterSlot other) {
		if (this.slot == null) { // Mitään ei ole nostettuna: nostetaan kirjain
			this.set(other);
			other.setLetter(EMPTY);
			if (other instanceof CGCell) {
				((CGCell) other).unHighlight();
			}
			game.setStatus(PICKED_UP + " " + this.letter.toString());
			return;
		}
		else { // Nostettu kirjain vaihdetaan kohteen kirjaimen kanssa
			// The source must take the target's letter before the target is overwritten; the
			// lifted letter was saved in set, so it survives the change to the source.
			this.slot.setLetter(other.getLetter());
			if (this.slot instanceof CGCell) {
				((CGCell) this.slot).highlight();
			}
			other.setLetter(this.letter);
			if (other instanceof CGCell) {
				((CGCell) other).highlight();
			}
			this.clear();
		}
	}

	public CGLetter get() {
		if (this.slot == null) {
			return new CGLetter();
		}
		CGLetter outOfQueue = this.letter;
		this.clear();
		return outOfQueue;

	}

	public boolean isCell() {
		return this.slot instanceof CGCell;
	}

	public boolean isEmpty() {
		if (this.slot == null) {
			return true;
		}
		return false;
	}

}
