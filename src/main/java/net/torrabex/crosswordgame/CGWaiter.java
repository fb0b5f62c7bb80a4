/*
 * Waits on a background thread for the opponent's moves and hands the turn back to the local
 * player. Each received line is applied on the UI thread through syncExec and acknowledged to the
 * peer. A turn-ending move type triggers Finish, which sends the moves needed to bring the rack
 * from slots to its current state and re-enables the game. Failures become IOExceptions and end in
 * a queued disconnect; any SWTException exits the program.
 */
package net.torrabex.crosswordgame;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;

public class CGWaiter implements Runnable {
	private static final String LOCAL_PLAYERS_TURN_STATUS = "Sinun vuorosi.";
	/**
	 * Set by the UI-thread runnables; syncExec returns only after they finish, so the waiting
	 * thread reads them right after each call.
	 */
	private boolean moveFailed = false;
	private boolean finishFailed = false;
	/**
	 * Rack contents as a string, compared with the current rack in Finish.
	 */
	private String slots;
	private final CrosswordGame game;
	
	public CGWaiter(CrosswordGame crosswordGame, String slotString) {
		game = crosswordGame;
		slots = slotString;
	}
	
	/**
	 * Applies one received move on the UI thread and records failure in moveFailed.
	 */
	private class MoveApplier implements Runnable {
		private String move;
		
		private MoveApplier(String moveText) {
			move = moveText;
		}
		
		@Override
		public void run() throws NullPointerException, SWTException {
			if (move == null) moveFailed = true;
			if (game.connection.executeMove(move) == false) moveFailed = true;
			// An undo changed the rack, so the turn's end compares with the rack it left.
			else if (CGMove.getMoveType(move).equals(CGProtocol.MOVE_TYPES_UNDOFIX)) slots = game.playerSlots.toString();
		}
	}

	/**
	 * Gives the turn to the local player: it disables the rack and clears the queue, then sends
	 * the rack difference moves. It re-enables the board, allows swapping only while letters
	 * remain in the alphabet, and updates the status.
	 */
	private class Finish implements Runnable {
		@Override
		public void run() {
			try {
				game.isMyTurn = true;
				game.playerSlots.disable();
				game.queue.unset();
				Vector<CGMove> juggleSlots = 
					game.playerSlots.moveDifference(slots);
				// A null difference or any failed send marks the finish as failed, and the waiting
				// thread turns that into an IOException.
				if (juggleSlots == null) {
					finishFailed = true;
					return;
				}
				for (int i = 0; i < juggleSlots.size(); i++) {
					if (game.connection.sendMove(juggleSlots.elementAt(
						i)) == false) {
						finishFailed = true;
						return;
					}
				}
				game.enable();
				if (game.alphabet.size() > 0) {
					game.actionButtons.enableSwap();
				}
				else {
					game.actionButtons.disableSwap();
				}
				game.blink();
				game.setStatus(LOCAL_PLAYERS_TURN_STATUS);
			}
			catch (SWTException ex) {
				System.exit(0);
			}
		}
	}
	
	@Override
	public void run() {
		try {
			try {
				try {
					String move;
					loop: while (true) {
						move = "";
						try {
							move = game.connection.readLine();
						}
						catch (InterruptedIOException ex) {
							move = "";
						}
						// Leaving this loop because connecting became false skips Finish and
						// reports DISCONNECTED instead.
						while (game.actionButtons.connecting) {
							if (move.equals("") == false) {
								MoveApplier applier = new MoveApplier(move);
								Display.getDefault().syncExec(applier);
								if (moveFailed) {
									game.connection.writeLine(CGProtocol.MOVE_FAILED);
									throw new IOException();
								}
								// Each applied move is acknowledged; a failed one is answered with
								// MOVE_FAILED before the connection handling gives up.
								game.connection.writeLine(CGProtocol.MOVE_RECEIVED);
								if (CGMove.getMoveType(move).equals(CGProtocol.MOVE_TYPES_SWAP) || 
									CGMove.getMoveType(move).equals(CGProtocol.MOVE_TYPES_FIX) || 
									CGMove.getMoveType(move).equals(CGProtocol.MOVE_TYPES_UNDOFIX) || 
									CGMove.getMoveType(move).equals(CGProtocol.MOVE_TYPES_GAME_OVER) || 
									CGMove.getMoveType(move).equals(CGProtocol.MOVE_TYPES_PASS) || 
									move.equals("")) {
									Display.getDefault().syncExec(new Finish());
									if (finishFailed) throw new IOException();
									break loop;
								}
								else continue loop; // Wait for the next move.
							}
							try {
								move = game.connection.readLine();
							}
							catch (InterruptedIOException ex) {
								move = "";
							}
						}
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								try {
									game.disconnected(CrosswordGame.DISCONNECTED);
								}
								catch (SWTException ex) {
									System.exit(0);
								}
							}
						});
						break loop;
					}
				}
				catch (NullPointerException ex) {
					throw new IOException();
				}
			}
			catch (IOException e) {
				try {
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							try {
								// When no longer connecting, a second asyncExec defers the check,
								// so hasEndedGracefully is read only after runnables already
								// queued have run; a graceful end then reports nothing.
								if (game.actionButtons.connecting == false) {
									Display.getDefault().asyncExec(new Runnable() {
										@Override
										public void run() {
											try {
												if (game.hasEndedGracefully == 
													false) {
													game.disconnected(CrosswordGame.DISCONNECTED);
												}
											}
											catch (SWTException ex) {
												System.exit(0);
											}
										}
									});
								}
								else game.disconnected();
							}
							catch (SWTException ex) {
								System.exit(0);
							}
						}
					});
				}
				catch (NullPointerException ex) {
				}
			}
		}
		catch (SWTException ex) {
			System.exit(0);
		}
	}
}
