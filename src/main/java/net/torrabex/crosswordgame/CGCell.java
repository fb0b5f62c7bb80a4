package net.torrabex.crosswordgame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Pelilaudan solu, johon voidaan asettaa kirjain.
 * 
 * <p>
 * Lukittuun soluun kohdistuvat valinnat ohitetaan.
 * </p>
 * 
 * @see CGLetterSlot
 */
public class CGCell extends CGLetterSlot {
    
    //Värikartat
    private static final Color BACKGROUND_COLOR_DEFAULT 
    = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    /**
     * Green marks a letter that has not been fixed yet.
     */
    private static final Color BACKGROUND_COLOR_UNFIXED 
    = Display.getDefault().getSystemColor(SWT.COLOR_GREEN);
    /**
     * Dark green marks a letter fixed during the latest move.
     */
    private static final Color BACKGROUND_COLOR_NEWFIXED 
    = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN);
    private static final Color BACKGROUND_COLOR_CENTER
    = Display.getDefault().getSystemColor(SWT.COLOR_RED);
    
    public final int x;
    public final int y;
    
    /**
     * Onko solun kirjain lukittu paikalleen.
     */
    public boolean fixed;
    
    /**
     * Palauttaa solun taustan oletusväriin.
     */
    public void setAsOld() {
        button.setBackground(BACKGROUND_COLOR_DEFAULT);
    }

    /**
     * Kirjain asetetaan lukkoon, jos solun tila on lukitsematon.
     * 
     * @return <tt>false</tt> jos kirjain oli jo lukittu, muuten tosi
     */
    public boolean fix() {
        // Fixing always resets the background, whether or not the cell was already fixed.
        setAsOld();
        if(fixed) {
            fixed = true;
            return false;
        }
        fixed = true;
        return true;
    }
    
    /**
     * Kirjain irrotetaan lukosta, jos solu on lukittu.
     * 
     * @return <tt>true</tt> kun kirjain oli lukittu, muuten false
     */
    public boolean free() {
        // Freeing always removes the highlight, whether or not the cell was fixed.
        unHighlight();
        if(fixed) {
            fixed = false;
            return true;
        }
        fixed = false;
        return false;
    }

    /**
     * Muodostetaan pelilaudan solu.
     * 
     * @param xInit
     *            x-koordinaatti laudalla
     * @param yInit
     *            y-koordinaatti laudalla
     * @param parent
     *            Paneeli, johon solu sijoitetaan
     * @param g
     *            Viite peliin
     */
    public CGCell(int xInit, int yInit, Composite parent, CrosswordGame g) {
        super(parent, g);
        x = xInit;
        y = yInit;
    }

    /**
     * Vapautetaan solu ja alustetaan se.
     */
    @Override
    public void initialize() {
        // The cell is freed before re-initialisation, so a fixed cell accepts selections again
        // afterwards.
        free();
        super.initialize();
    }

    /**
     * Korostaa solun.
     */
    public void highlight() {
        button.setBackground(BACKGROUND_COLOR_UNFIXED);
    }

    /**
     * Poistaa solun korostuksen.
     */
    public void unHighlight() {
        button.setBackground(BACKGROUND_COLOR_DEFAULT);
    }
    
    public void setAsCenter() {
        // Unlike the other colour setters, this colours the cell itself rather than its button.
        setBackground(BACKGROUND_COLOR_CENTER);
    }
    
    public void setAsNew() {
        button.setBackground(BACKGROUND_COLOR_NEWFIXED);
    }

    /**
     * Käsitellään valinta samoin kuin oletusvalinta.
     * 
     * @param e
     *            a selection event containing information about the selection
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Plain and default selection are routed to the same handler, so the lock check below
        // covers both.
        widgetDefaultSelected(e);
    }

    /**
     * Lukittuun soluun kohdistuva valinta ohitetaan.
     * 
     * @param e
     *            a selection event containing information about the selection
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        // A fixed cell ignores selection, so a locked letter cannot be moved.
        if (!fixed)
            super.widgetDefaultSelected(e);
    }
}
