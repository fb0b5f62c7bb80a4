/*
 * Maps letter names to tile images that are loaded once, when the class is initialized, from the
 * kirjaimet folder on the default display. Each enum constant's ordinal indexes the image array,
 * so both must list the letters in the same order, with the blank "__" at index 0. Each CGLetter
 * holds a name and its image, and a name the enum does not know gives a blank letter.
 */
package net.torrabex.crosswordgame;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class CGLetter {

	// available letters:
	private final static String EMPTY = "__";
	/**
	 * Order is load-bearing: ordinal() is the index into letterImages, so a new letter needs its
	 * image at the same position.
	 */
	public static enum Letters {
		__, A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, Å, Ä, Ö
	}
	
	// all the images
	private final static Image[] letterImages = new Image[] {
		new Image(Display.getDefault(), "kirjaimet/_.png"), // EMPTY
		new Image(Display.getDefault(), "kirjaimet/A.png"), 
		new Image(Display.getDefault(), "kirjaimet/B.png"), 
		new Image(Display.getDefault(), "kirjaimet/C.png"), 
		new Image(Display.getDefault(), "kirjaimet/D.png"), 
		new Image(Display.getDefault(), "kirjaimet/E.png"), 
		new Image(Display.getDefault(), "kirjaimet/F.png"), 
		new Image(Display.getDefault(), "kirjaimet/G.png"), 
		new Image(Display.getDefault(), "kirjaimet/H.png"), 
		new Image(Display.getDefault(), "kirjaimet/I.png"), 
		new Image(Display.getDefault(), "kirjaimet/J.png"), 
		new Image(Display.getDefault(), "kirjaimet/K.png"), 
		new Image(Display.getDefault(), "kirjaimet/L.png"), 
		new Image(Display.getDefault(), "kirjaimet/M.png"), 
		new Image(Display.getDefault(), "kirjaimet/N.png"), 
		new Image(Display.getDefault(), "kirjaimet/O.png"), 
		new Image(Display.getDefault(), "kirjaimet/P.png"), 
		new Image(Display.getDefault(), "kirjaimet/Q.png"), 
		new Image(Display.getDefault(), "kirjaimet/R.png"), 
		new Image(Display.getDefault(), "kirjaimet/S.png"), 
		new Image(Display.getDefault(), "kirjaimet/T.png"), 
		new Image(Display.getDefault(), "kirjaimet/U.png"), 
		new Image(Display.getDefault(), "kirjaimet/V.png"), 
		new Image(Display.getDefault(), "kirjaimet/W.png"), 
		new Image(Display.getDefault(), "kirjaimet/X.png"), 
		new Image(Display.getDefault(), "kirjaimet/Y.png"), 
		new Image(Display.getDefault(), "kirjaimet/Z.png"),
		new Image(Display.getDefault(), "kirjaimet/Å.png"),
		new Image(Display.getDefault(), "kirjaimet/Ä.png"),
		new Image(Display.getDefault(), "kirjaimet/Ö.png")
	};
	

	// letter attributes
	private String letterString;
	private Image letterImage;
	

	// STATIC METHODS:

	public static Image getLetterImage ( String letterName) {
		
		// Unlike the constructor, this has no catch, so a name that is not an exact constant (for
		// example lowercase "a") throws IllegalArgumentException to the caller.
		return letterImages[ Letters.valueOf( letterName ).ordinal() ];
	}

	public static boolean isEmpty (CGLetter cgLetter) {
		
		return cgLetter.isEmpty();
	}
	
	
	// CONSTRUCTORS:
	
	// constructor creates a blank letter
	public CGLetter () {

		this.letterString = EMPTY;
		this.letterImage = letterImages[ Letters.valueOf( this.letterString ).ordinal() ];
	}
	
	// constructor from a letter name; unknown names give a blank letter
	public CGLetter (String letterGiven) {
		
		this.letterString = letterGiven;
 
		try {
			// Example: "Ä" is ordinal 28 (A is 1, Z is 26, Å is 27), which selects
			// kirjaimet/Ä.png.
			this.letterImage = letterImages[ Letters.valueOf( letterGiven ).ordinal() ]; 
		} catch (IllegalArgumentException ex) {
			// Both fields are reset so that the name and the image stay consistent for unknown
			// input.
			this.letterImage = letterImages[ Letters.valueOf( EMPTY ).ordinal() ];
			this.letterString = EMPTY;
		}
	}
	

	// METHODS:
	
	public Image getLetterImage () {
		
		return this.letterImage;
	}

	public String toString() {

		// A blank prints as an empty string, so callers building text from letters get nothing for
		// empty cells.
		if (this.letterString.equals(EMPTY)) {
			return "";
		} else {
			return this.letterString;
		}
	}

	public boolean isEmpty() {
		
		return this.letterString.equals(EMPTY);
	}
}
