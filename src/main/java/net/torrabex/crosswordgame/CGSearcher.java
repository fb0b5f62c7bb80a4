/*
 * Finds the word a player has just placed on the crossword grid, using which non-empty cells are
 * not yet fixed. getInsertedWord takes the first and last unfixed cells in row-by-row scan order.
 * A single unfixed cell is expanded to the longer word running through it. Several unfixed cells
 * must lie in one row or column with no empty cell between them, and are then expanded outward to
 * the full run of non-empty cells. CGWord holds the two end cells of such a run and builds its
 * text by joining the cells' text; any placement that forms no single straight word yields an
 * empty string.
 */
package net.torrabex.crosswordgame;

public class CGSearcher {
    private final CGCrossword crossword;
    private final CrosswordGame game;
    
    public CGSearcher(CGCrossword xword, CrosswordGame g) {
        crossword = xword;
        game = g;
    }

    // Inner class.
    private class CGWord {
        /**
         * start is expected at or above/left of end, since toString counts upward from start; a
         * reversed pair gives an empty loop and so an empty string.
         */
        private final CGCell start; // top left.
        private final CGCell end;   // bottom right.
        private final CGCrossword crossword;

        public CGWord(CGCell sInit, CGCell eInit, CGCrossword xword) {
            start = sInit; end = eInit;
            crossword = xword;
        }

        /**
         * A word is usable only when both ends exist and share a column or a row; a single cell,
         * with start equal to end, passes both tests.
         */
        private boolean isInvalid(){
            if (start==null || end==null) {
                return true;
            }
            if (start.x!=end.x && start.y!=end.y) {
                return true;
            }
            return false;
        }

        @Override
        public String toString(){
            if (isInvalid()) {
                return null;
            }

            // Equal x means a vertical word, read down from start.y to end.y inclusive; a one-cell
            // word also takes this branch. Example: start (2,1) and end (2,3) joins the text of
            // (2,1), (2,2) and (2,3).
            if (start.x==end.x) {
                String word = "";
                for (int i=start.y; i<end.y+1; i++) {
                    word += crossword.getCrosswordCell(start.x, i).getText();
                }
                return word;
            }

            if (start.y==end.y) {
                String word = "";
                for (int i=start.x; i<end.x+1; i++) {
                    word += crossword.getCrosswordCell(i, start.y).getText();
                }
                return word;
            }

            return null; // Shouldn't come here.
        }
    }
    
    /**
     * Scans from the top row down, left to right within a row (getCrosswordCell takes x then y),
     * so the result is the earliest non-empty cell not yet fixed, or null when every non-empty
     * cell is fixed.
     */
    private CGCell firstUnfixed() {
        for (int i=0; i<CGCrossword.ROWS; i++) {
            for (int j=0; j<CGCrossword.COLUMNS; j++) {
                CGCell cell = crossword.getCrosswordCell(j, i);
                if (cell.isEmpty()) continue;
                if (cell.fixed == false) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * Mirrors firstUnfixed from the bottom right, so it returns the latest unfixed cell in the
     * same order; when exactly one cell is unfixed both return that cell.
     */
    private CGCell lastUnfixed() {
        for (int i=CGCrossword.ROWS-1; i>=0; i--) {
            for (int j=CGCrossword.COLUMNS-1; j>=0; j--) {
                CGCell cell = crossword.getCrosswordCell(j, i);
                if (cell.isEmpty()) continue;
                if (cell.fixed == false) {
                    return cell;
                }
            }
        }
        return null;
    }

    private CGCell rowWordStart(CGCell start) {
        if (start.y > CGCrossword.ROWS) {
            return null;
        }
        int i;
        // Walks left until it meets an empty cell or passes column 0; the cell after the stop is
        // the word's first letter. Example: start.x 3 with columns 1 and 2 filled and 0 empty
        // stops at i 0 and returns column 1.
        for (i = start.x-1; i >= 0 && !crossword.getCrosswordCell(i, start.y).isEmpty(); i--);
       
        return crossword.getCrosswordCell(i+1, start.y);
    }

    private CGCell columnWordStart(CGCell start) {
        if (start.x > CGCrossword.COLUMNS) {
            return null;
        }
        int i;
        for (i = start.y-1; i >= 0 && !crossword.getCrosswordCell(start.x, i).isEmpty(); i--);

        return crossword.getCrosswordCell(start.x, i+1);
    }

    private CGCell rowWordEnd(CGCell start) {
        if (start.y > CGCrossword.ROWS) {
            return null;
        }
        int i;
        // Walks right until an empty cell or the grid edge, leaving i one past the last letter,
        // hence i-1; with an empty right neighbour the cell itself is returned.
        for (i = start.x+1; i < CGCrossword.COLUMNS && !crossword.getCrosswordCell(i, start.y).isEmpty(); i++);

        return crossword.getCrosswordCell(i-1, start.y);
    }

    private CGCell columnWordEnd(CGCell start) {
        if (start.x > CGCrossword.COLUMNS) {
            return null;
        }
        int i;
        for (i = start.y+1; i < CGCrossword.ROWS && !crossword.getCrosswordCell(start.x, i).isEmpty(); i++);

        return crossword.getCrosswordCell(start.x, i-1);
    }

    /**
     * Orders the cells by x so the scan runs left to right whichever came first; only cells
     * strictly between them are checked, so adjacent cells never count as separated.
     */
    private boolean rowEmptyBetween(CGCell cell1, CGCell cell2) {
        CGCell start, end;

        if (cell2.x > cell1.x) {
            start = cell1;
            end = cell2;
        }else{
            start = cell2;
            end = cell1;
        }

        for (int i = start.x+1; i < end.x; i++) {
            if (crossword.getCrosswordCell(i, start.y).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private boolean columnEmptyBetween(CGCell cell1, CGCell cell2) {
        CGCell start, end;

        if (cell2.y > cell1.y) {
            start = cell1;
            end = cell2;
        }else{
            start = cell2;
            end = cell1;
        }

        for (int i = start.y+1; i < end.y; i++) {
            if (crossword.getCrosswordCell(start.x, i).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the two cells share a line with no gap they lie in one run, so starting the search from
     * cell1 and ending it from cell2 yields that whole run whichever of them comes first.
     */
    private CGWord wordContaining(CGCell cell1, CGCell cell2) {
        if (cell1.x == cell2.x) {
            if (columnEmptyBetween(cell1, cell2)) {
                return null;
            }
            CGCell start = columnWordStart(cell1);
            CGCell end   = columnWordEnd(cell2);
            return new CGWord(start, end, crossword);
        }
        
        if (cell1.y == cell2.y) {
            if (rowEmptyBetween(cell1, cell2)) {
                return null;
            }
            CGCell start = rowWordStart(cell1);
            CGCell end   = rowWordEnd(cell2);
            return new CGWord(start, end, crossword);
        }
        
        // Cells sharing neither a row nor a column form no word.
        return null;
    }

    /* Returns the longer word if both directions found.
     * Otherwise returns which ever word was found; horizontal or vertical.
     * If neither found then returns null.
     * If the cell has no neighbours then returns a word in which that cell is the only letter.
     */
    private CGWord wordContaining(CGCell start) {
        if (start==null) {
            return null;
        }

        // Later checks overwrite earlier ones, so below wins over above and right over left;
        // either neighbour lies in the same run as start, so the word found is the same.
        CGCell verticalNeighbor = null, horizontalNeighbor = null;
        boolean isolated = true;
        if (start.y > 0) {
            CGCell cell = crossword.getCrosswordCell(start.x, start.y-1);
            if (cell.isEmpty() == false) {
                verticalNeighbor = cell;
                isolated = false;
            }
        }

        if (start.x > 0) {
            CGCell cell = crossword.getCrosswordCell(start.x-1, start.y);
            if (cell.isEmpty() == false) {
                horizontalNeighbor = cell;
                isolated = false;
            }
        }

        if (start.x+1 < CGCrossword.COLUMNS) {
            CGCell cell = crossword.getCrosswordCell(start.x+1, start.y);
            if (cell.isEmpty() == false) {
                horizontalNeighbor = cell;
                isolated = false;
            }
        }
        
        if (start.y+1 < CGCrossword.ROWS) {
            CGCell cell = crossword.getCrosswordCell(start.x, start.y+1);
            if (cell.isEmpty() == false) {
                verticalNeighbor = cell;
                isolated = false;
            }
        }

        if (isolated) {
            return new CGWord(start, start, crossword);
        }

        // if connections in both directions, find the longer word
        CGWord verticalWord = null, horizontalWord = null;

        if (verticalNeighbor != null) {
            // start is non-empty and the neighbour adjacent, so this finds the whole run through
            // start in that direction.
            verticalWord = wordContaining(start, verticalNeighbor);
        }
        if (horizontalNeighbor != null) {
            horizontalWord = wordContaining(start, horizontalNeighbor);
        }

        if (verticalWord==null && horizontalWord==null) {
            return null;
        }
        if (verticalWord==null) {
            return horizontalWord;
        }
        if (horizontalWord==null) {
            return verticalWord;
        }

        // neither is null
        if (horizontalWord.toString().length() > verticalWord.toString().length()) {
            return horizontalWord;
        }

        // Lengths are those of the joined cell text, and ties go to the vertical word: a
        // three-letter column and a three-letter row return the column.
        return verticalWord;
    }

    /* Returns true if all unfixed cells from the first to the last are in a straight line.
     */
    private boolean allInLineBetween(CGCell firstUnfixed, CGCell lastUnfixed) {
        // Every unfixed cell lies between first and last in scan order, so if both share a row all
        // unfixed cells are in that row; gaps inside it are left for wordContaining to reject.
        if (firstUnfixed.y == lastUnfixed.y) {
            return true;
        }
        // Otherwise only one shared column is allowed. No unfixed cell can precede firstUnfixed in
        // its row or follow lastUnfixed in its row. That leaves three ranges to check: the rest of
        // the first row, the middle rows outside the column, and the start of the last row.
        if (firstUnfixed.x != lastUnfixed.x) {
            return false;
        }
        // check up to end of line
        for (int j=firstUnfixed.x+1; j<CGCrossword.COLUMNS; j++) { //j is x-coord
            CGCell cell = game.crossword.getCrosswordCell(j, firstUnfixed.y);
            if (!cell.isEmpty() && !cell.fixed) {
                return false;
            }
        }
        // check whole lines between first and last
        for (int i=firstUnfixed.y+1; i < lastUnfixed.y; i++) { //i is y-coord
            for (int j=0; j<CGCrossword.COLUMNS; j++) { //j is x-coord
                if (j==firstUnfixed.x) continue;
                CGCell cell = game.crossword.getCrosswordCell(j, i);
                if (!cell.isEmpty() && !cell.fixed) {
                    return false;
                }
            }
        }
        // check from beginning of line up to the last unfixed
        for (int j=0; j<lastUnfixed.x; j++) { //j is x-coord
            CGCell cell = game.crossword.getCrosswordCell(j, lastUnfixed.y);
            if (!cell.isEmpty() && !cell.fixed) {
                return false;
            }
        }

        return true;
    }
    
    public String getInsertedWord() {
        CGCell firstUnfixed = firstUnfixed();
        if (firstUnfixed == null) {
            return "";
        }
        CGCell lastUnfixed = lastUnfixed();
        CGWord word;

        if (lastUnfixed.equals(firstUnfixed)) { // only one new
            word = wordContaining(firstUnfixed);
        }else if (allInLineBetween(firstUnfixed, lastUnfixed) == true ) {
            word = wordContaining(firstUnfixed, lastUnfixed);
        }else{
            return "";
        }
        
        // null means no single run joins the placed cells, for example a gap between first and
        // last.
        if (word == null) {
            return "";
        }
        
        return word.toString();
    }
}
