package net.torrabex.crosswordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Job 6: Peli > Sanasto shows the words, selects the closest match, adds and removes words. */
public class DictionaryTest {

    @Test
    public void dictionaryWindowAddsAndRemovesWords() throws Exception {
        GameHarness.files("dictionary.txt", "TALO\nKALA\nKISSA\nX1\n");
        GameHarness h = GameHarness.start();
        CrosswordGame game = h.game;
        h.ui(() -> {
            game.playerSlots.set("KISAAAA");
            for (int i = 0; i < 3; i++) {
                GameHarness.click(game.playerSlots.elementAt(i));
                // A slot click followed by a cell click moves that letter to cells (6,7), (7,7)
                // and (8,7) in turn, so the new letters read KIS.
                GameHarness.click(game.crossword.getCrosswordCell(6 + i, 7));
            }
        });
        h.menu("Peli", "Sanasto");
        Shell dialog = h.waitShell("Sanasto");
        List list = h.ui(() -> GameHarness.find(dialog, List.class));
        Text word = h.ui(() -> GameHarness.find(dialog, Text.class));
        Button add = h.ui(() -> GameHarness.button(dialog, "+"));
        // X1 holds a digit and is not listed; the other words come sorted.
        assertEquals("[KALA, KISSA, TALO]", h.ui(() -> java.util.Arrays.toString(list.getItems())));
        assertEquals("KISSA", h.ui(() -> list.getSelection()[0]));
        // The field holds the newly laid word, and KISSA is selected as the entry closest to it.
        assertEquals("KIS", h.ui(() -> word.getText()));

        h.ui(() -> GameHarness.press(add));
        // + adds the field's text, and KIS sorts between KALA and KISSA.
        assertEquals("[KALA, KIS, KISSA, TALO]", h.ui(() -> java.util.Arrays.toString(list.getItems())));
        h.ui(() -> {
            list.select(3);
            // select() on an SWT List sends no Selection event, so the listeners are notified by
            // hand before - removes TALO at index 3.
            list.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
            GameHarness.press(GameHarness.button(dialog, "-"));
        });
        assertEquals("[KALA, KIS, KISSA]", h.ui(() -> java.util.Arrays.toString(list.getItems())));
        assertEquals("KISSA", h.ui(() -> word.getText()));
        // a word too short can't be added
        h.type(word, "\b\b\b\b");
        assertEquals("K", h.ui(() -> word.getText()));
        assertFalse(h.ui(() -> add.getEnabled()));

        h.ui(() -> dialog.close());
        // The main shell is enabled again only once the window has closed.
        GameHarness.waitFor(() -> h.ui(() -> h.shell.isEnabled()));
        h.ui(() -> {
        });
        // The file holds the remaining entries in list order, one a line, without the removed
        // TALO.
        assertEquals("KALA\nKIS\nKISSA\n", GameHarness.read("dictionary.txt"));
        // and it opens again; deleting every word leaves the list and the field empty
        h.menu("Peli", "Sanasto");
        Shell again = h.waitShell("Sanasto");
        assertTrue(again != dialog);
        // Three presses of - remove all three entries.
        for (int i = 0; i < 3; i++)
            h.ui(() -> GameHarness.press(GameHarness.button(again, "-")));
        assertEquals(0, (int) h.ui(() -> GameHarness.find(again, List.class).getItemCount()));
        assertEquals("", h.ui(() -> GameHarness.find(again, Text.class).getText()));
    }
}
