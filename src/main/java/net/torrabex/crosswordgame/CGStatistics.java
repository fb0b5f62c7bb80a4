package net.torrabex.crosswordgame;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/** This class is for statistics.
 * Statistics are saved in a tab separated file. Each line is one game.
 * Format: "integer\tinteger\n"
 * Where the first is the player score and the second the opponent score.
 * If the file contains invalid format then invalid lines will be dropped
 * (until the statistics are changed).
 */
public class CGStatistics {
    private static final String STATSFILENAME = "stats.txt";

    /* vector for player scores */
    private final Vector<Integer> playerScore = new Vector<Integer>();

    /* vector for opponent scores */
    private final Vector<Integer> opponentScore = new Vector<Integer>();

    public CGStatistics() {
    }

    /**
     * Each score must be between 0 and 450 inclusive, or nothing is written.
     */
    public boolean saveStats(int pScore, int oScore) {
        if (pScore < CGScoreTable.MINIMUM) {
            return false;
        }
        if (pScore > CGScoreTable.MAXIMUM) {
            return false;
        }
        if (oScore < CGScoreTable.MINIMUM) {
            return false;
        }
        if (oScore > CGScoreTable.MAXIMUM) {
            return false;
        }

        // Reloads first so the new game is added to the file as it now stands; rewriting the whole
        // file drops any invalid lines. After a read error nothing is written, so no game is lost.
        if (!loadStats()) { // load stats.
            return false;
        }

        playerScore.add(pScore);
        opponentScore.add(oScore);

        if (properSaveStats()) {
            return true;
        }
        return false;
    }

    /* Writes all loaded scores to the stats file. */
    private boolean properSaveStats(){
        // The two lists are parallel, one entry per game; if their sizes differ, nothing is
        // written.
        if (playerScore.size() != opponentScore.size()) {
            return false;
        }
        try{
            PrintStream out = new PrintStream(new FileOutputStream(STATSFILENAME));

            for (int i=0; i<playerScore.size(); i++) {
                out.println(playerScore.elementAt(i) + "\t" + opponentScore.elementAt(i));
            }

            out.close();
            // PrintStream keeps write errors to itself until asked.
            if (out.checkError()) {
                return false;
            }
        }catch(IOException ex){
            return false;
        }

        return true;
    }

    /* Loads player's and opponent's scores from the stats file.
     * A missing file counts as empty statistics; returns false on a read error.
     */
    public boolean loadStats() {
        // Cleared first so that repeated loads do not duplicate entries.
        playerScore.removeAllElements();
        opponentScore.removeAllElements();
        try{
            BufferedReader in = new BufferedReader(new FileReader(STATSFILENAME));

            String line;
            while ((line = in.readLine()) != null) {
                class ScoreLine{
                    private static final int INVALID = -100;
                    private final int player;
                    private final int opponent;
                    private final boolean isInvalid;

                    ScoreLine(String line) {
                        if (line == null) {
                            player = INVALID;
                            opponent = INVALID;
                            isInvalid = true;
                            return;
                        }

                        // Three characters is the shortest line that can hold a digit, a tab and a
                        // digit.
                        if (line.length() < 3) { // shortest valid line is "0\t0"
                            player = INVALID;
                            opponent = INVALID;
                            isInvalid = true;
                            return;
                        }


                        int tP=INVALID, tO=INVALID; // temporary
                        String t = "";

                        int j;
                        for (j=0; j<line.length() && !line.substring(j,j+1).equals("\t"); j++) {
                            t += line.substring(j,j+1);
                        }
                        // Skips the tab; if the line ends here, there is no second score.
                        j++;
                        if (j >= line.length()) {
                            player = INVALID;
                            opponent = INVALID;
                            isInvalid = true;
                            return;
                        }
                        
                        try{
                            tP = Integer.parseInt(t);
                            t = "";
                        }catch(NumberFormatException ex){
                            player = INVALID;
                            opponent = INVALID;
                            isInvalid = true;
                            return;
                        }

                        // j was incremented previously
                        for ( ;j<line.length() && !line.substring(j,j+1).equals("\t"); j++) {
                            t += line.substring(j,j+1);
                        }

                        try{
                            tO = Integer.parseInt(t);
                        }catch(NumberFormatException ex){
                            player = INVALID;
                            opponent = INVALID;
                            isInvalid = true;
                            return;
                        }

                        player = tP;
                        opponent = tO;
                        isInvalid = false;
                    }
                }
                
                ScoreLine scoreLine = new ScoreLine(line);
                if (scoreLine.isInvalid){ /* wrong format */
                    continue; /* avoid this invalid object */
                }
                playerScore.add(scoreLine.player);
                opponentScore.add(scoreLine.opponent);
            }

            in.close();

            return true;

        }catch(FileNotFoundException ex){ // not failing here.
            return true;
        }catch(IOException ex){
            return false;
        }
    }
}
