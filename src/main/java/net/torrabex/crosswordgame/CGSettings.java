/*
 * Holds the player number, the opponent's address and the letter pool, with defaults set on
 * construction. save writes the first two as item=setting lines. load reads at most two lines back
 * and hands them to parseSettings, which applies each recognised pair through the same validating
 * setters. loadAlphabet replaces the letter pool from a separate file only when that file yields
 * at least one letter, and every method that can fail reports it by returning false rather than
 * throwing.
 */
package net.torrabex.crosswordgame;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

/** Contains settings, save function, and saved values */
public class CGSettings {

    /** settings save and load constants.
     * Format of file is:
     * item=setting\n
     */
    private static final String SETTINGSFILENAME = "settings.txt";
    /**
     * load fills exactly this many buffers, so any further lines in the file are ignored.
     */
    private static final int SETTINGS = 2; /* number of lines in file */
    private static final String PLAYERITEMNAME = "player";
    private static final String OPPONENTIPITEMNAME = "opponent";
    // possible values are 1 or 2
    public static final int PLAYER0 = 0;
    public static final int PLAYER1 = 1;
    public static final int PLAYER2 = 2;

    public static final String DEFAULT_OPPONENT_IP = "127.0.0.1";

    private static final String ALPHABETFILENAME = "alphabet.txt";
    public static final int ALPHABETMAXIMUM = 225;

    /* settings */
    private int player;
    private String opponentIP;
    private String alphabet;
    
    public CGSettings() { /* init defaults */
        setPlayer(PLAYER1);
        alphabet = "AAAAAAAAAAAATTTTTTTTTTTIIIIIIIIIIIEEEEEEEUUUUUUKKKKKKSSSSSSLLLLLLOOOOONNNNNRRRRÄÄÄMMMPPPHHVVYYJJDÖ";
        setOpponentIP(DEFAULT_OPPONENT_IP);
    }

    public String getOpponentIP() {
        return opponentIP;
    }

    /** returns false if the ip is invalid */
    public boolean setOpponentIP(String s) {
        try{
            // getByName accepts a literal address or a host name it can resolve, which may mean a
            // network lookup; only success matters. On failure the previous value is replaced by
            // the default rather than kept.
            InetAddress.getByName(s);
            opponentIP = s;
            return true;
        }catch(UnknownHostException ex){
            opponentIP = DEFAULT_OPPONENT_IP; /* if fails set defaults */
            return false;
        }
    }

    public String getAlphabet() {
        return alphabet;
    }
    
    /** returns true if setting was valid */
    public boolean setPlayer(int p) {
        // Any value but 1 or 2 leaves the current player unchanged.
        if (p!=PLAYER1 && p!=PLAYER2) {
            return false;
        }
        player = p;
        return true;
    }

    public int getPlayer() {
        return player;
    }

    public boolean save() {
        try{
            PrintStream out = new PrintStream(new FileOutputStream(SETTINGSFILENAME));

            out.println(PLAYERITEMNAME + "=" + player);
            out.println(OPPONENTIPITEMNAME + "=" + opponentIP);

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

    public boolean load() {
        try{
            BufferedReader in = new BufferedReader(new FileReader(SETTINGSFILENAME));
            StringBuffer[] settings = new StringBuffer[SETTINGS];
            int readCount = 0;

            for (int i=0; i<SETTINGS; i++) {
                settings[i] = new StringBuffer();
            }

            String word = in.readLine();
            while (word != null) {
                // The loop breaks as soon as readCount reaches SETTINGS, keeping this index in
                // range; a shorter file leaves later buffers empty, and parseSettings skips them.
                settings[readCount].append(word);
                readCount++;
                if (readCount >= SETTINGS) {
                    break;
                }
                word = in.readLine();
            }

            in.close();
            
            return parseSettings(settings);
            
        }catch(FileNotFoundException ex){
            return false;
        }catch(IOException ex){
            return false;
        }
    }

    private boolean parseSettings(StringBuffer[] settings) {
        if (settings.length <= 0) {
            return false;
        }

        int pSuccess = 0; /* number of params set correctly. */
        
        for (int i=0; i<settings.length; i++) {
            int equalsAt = settings[i].indexOf("=");
            // Skips lines without '=' (index -1), with an empty item name (index 0), or with
            // nothing after it. Example: "player=2" has '=' at 6 and length 8, giving item
            // "player" and setting "2".
            if (equalsAt <= 0 || settings[i].length() <= equalsAt+1) {
                continue;
            }
            String item = settings[i].substring(0, equalsAt);
            String setting = settings[i].substring(equalsAt+1);

            if (item.equals(PLAYERITEMNAME)) {
                int p;
                try{
                    p = Integer.parseInt(setting);
                }catch(NumberFormatException ex){
                    p = PLAYER0;
                }
                // A value that is not a number becomes 0; it and any other number that setPlayer
                // rejects, such as 3, are skipped.
                if (setPlayer(p)) {
                    pSuccess++;
                }
            }
            else if (item.equals(OPPONENTIPITEMNAME) && setOpponentIP(setting) /* sets opponentIP */ ) {
                pSuccess++;
            }
        }

        // One valid setting is enough, so a file with one bad line still loads the other.
        if (pSuccess > 0) {
            return true;
        }

        return false;
    }

    /** Loads alphabet from file.
     * Reads letters until the end of the file or until the maximum is exceeded.
     */
    public boolean loadAlphabet() {
        String readAlphabet = "";
        try{
            FileInputStream in = new FileInputStream(ALPHABETFILENAME);
            int c;
            int read = 0;
            do {
                c = in.read();
                // Each byte is taken as one character and non-letters such as newlines are
                // dropped; the end marker -1 cast to char is not a letter, so nothing is added at
                // end of file.
                if (Character.isLetter((char)c)) {
                    c = Character.toUpperCase((char)c);
                    readAlphabet += (char)c;
                    read++;
                    if (read > ALPHABETMAXIMUM) {
                        break;
                    }
                }
            } while (c != -1); /* end read */
            in.close();

            // A file with no letters leaves the current alphabet in place.
            if (readAlphabet.length() == 0) {
                return false;
            }

            alphabet = readAlphabet;
        }catch(FileNotFoundException ex){
            return false;
        }catch(IOException ex){
            return false;
        }

        return true;
    }
}
