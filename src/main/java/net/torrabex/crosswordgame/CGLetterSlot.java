/*
 * Holds one letter tile as a bordered composite with a single 23x23 push button that shows the
 * letter's image and is hidden while the letter is empty. Clicks on the button and mouse releases
 * on the composite both work through game.queue. If the queue holds something, a move is first
 * reported to the peer, but only while connected and on this player's turn. The queue then swaps
 * with this slot or hands its letter over.
 */
package net.torrabex.crosswordgame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/* letter button for player racks */

public class CGLetterSlot extends Composite implements MouseListener, SelectionListener {

  public final Button button;
  private CGLetter letter;
  private final CrosswordGame game;

  public CGLetterSlot(Composite parent, CrosswordGame g) {
    super(parent, SWT.BORDER);
    game = g;
    GridLayout gl = new GridLayout(1, true);
    gl.marginHeight = 0;
    gl.marginWidth = 0;
    GridData gd = new GridData();
    gd.widthHint = 23;
    gd.heightHint = 23;
    setLayout(gl);
    setLayoutData(gd);
    button = new Button(this, SWT.PUSH);
    GridData gdbutton = new GridData();
    gdbutton.widthHint = 23;
    gdbutton.heightHint = 23;
    button.setLayoutData(gdbutton);
    // Stays hidden until setLetter receives a non-empty letter.
    button.setVisible(false);
    setLetter(new CGLetter());
    addMouseListener(this);
    button.addSelectionListener(this);
  }

  public void clear() { initialize(); }

  public void initialize() { setLetter(new CGLetter()); }

  public void disable() { button.setEnabled(false); setEnabled(false); }

  public void enable() { button.setEnabled(true); setEnabled(true); }

  public void setLetter(CGLetter newLetter) {
    letter = newLetter;
    button.setImage(letter.getLetterImage());
    if (!letter.isEmpty()) {
      button.setVisible(true);
      // The button copies the composite's enabled state, so a disabled rack keeps newly placed
      // letters unclickable.
      if (getEnabled()) button.setEnabled(true);
      else button.setEnabled(false);
    }
    else button.setVisible(false);
  }

  public CGLetter getLetter() { return letter; }

  public boolean isEmpty() { return letter.isEmpty(); }

  @Override
  public void mouseDoubleClick(MouseEvent e) { }

  @Override
  public void mouseDown(MouseEvent e) { }

  @Override
  public void mouseUp(MouseEvent e) {
    // send reads game.queue.slot and isCell, so it runs before the queue is consumed below.
    if (game.queue.isEmpty() == false)
      this.send(this);
    // restore the cell highlight
    if (this instanceof CGCell)
      ((CGCell)this).highlight();
    // take the queued letter into this slot
    this.setLetter(game.queue.get());
  }

  @Override
  public void widgetSelected(SelectionEvent e) { widgetDefaultSelected(e); }

  @Override
  public void widgetDefaultSelected(SelectionEvent e) {
    if (game.queue.isEmpty() == false)
      this.send(this);
    game.queue.swap(this);
  }

  public String getText() { return letter.toString(); }

  private void send(CGLetterSlot slot) {
    if (game.connection.connected && game.isMyTurn) {
      // A queued cell dropped on a CGCell gives C2C and a queued cell dropped on a rack slot gives
      // C2O. A queued rack letter dropped on a CGCell gives O2C, and any other case stays O2O.
      String moveType = CGProtocol.MOVE_TYPES_O2O; // rack to rack
      if (game.queue.isCell() && slot instanceof CGCell)
        moveType = CGProtocol.MOVE_TYPES_C2C; // cell to cell
      else if (game.queue.isCell())
        moveType = CGProtocol.MOVE_TYPES_C2O; // cell to rack
      else if (slot instanceof CGCell)
        moveType = CGProtocol.MOVE_TYPES_O2C; // rack to cell
      CGMove sendMove = new CGMove(game, game.queue.slot, slot, moveType);
      if (game.connection.sendMove(sendMove)) {
        game.setStatus("");
      } else { // sending failed
        // A failed send is handled as a lost connection.
        game.disconnected();
      }
    } else {
      // When offline or out of turn, the status is cleared and no move is sent.
      game.setStatus("");
    }
  }

}
