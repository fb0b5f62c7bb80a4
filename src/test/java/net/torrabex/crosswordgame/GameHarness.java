package net.torrabex.crosswordgame;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Starts CrosswordGame.main on a thread of its own, as a player starts it, and acts on its
 * widgets on the UI thread. One game a JVM: Surefire gives every test class a JVM of its own.
 */
final class GameHarness {
    /**
     * Every file the program reads or writes; files() deletes them all so each run starts from the
     * same folder.
     */
    static final String[] FILES = { "settings.txt", "dictionary.txt", "alphabet.txt", "stats.txt" };

    final Thread mainThread;
    final Display display;
    final Shell shell;
    final CrosswordGame game;

    private GameHarness(Thread t, Display d, Shell s, CrosswordGame g) {
        mainThread = t;
        display = d;
        shell = s;
        game = g;
    }

    /** Removes the program's files from the working folder, then writes the given name/content pairs. */
    static void files(String... nameContent) throws IOException {
        for (String name : FILES)
            new File(name).delete();
        for (int i = 0; i < nameContent.length; i += 2)
            Files.write(new File(nameContent[i]).toPath(), nameContent[i + 1].getBytes(StandardCharsets.ISO_8859_1));
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8);
    }

    static GameHarness start() throws Exception {
        // main() makes the Display on this thread, which becomes the UI thread; this thread then
        // acts through syncExec and asyncExec.
        Thread t = new Thread(() -> CrosswordGame.main(new String[0]), "game-main");
        t.start();
        Display d = null;
        // Polls for the display up to 200 times 50 ms, about 10 s.
        for (int i = 0; i < 200 && (d = Display.findDisplay(t)) == null; i++)
            Thread.sleep(50);
        if (d == null)
            fail("no display");
        Display display = d;
        AtomicReference<Shell> shell = new AtomicReference<>();
        AtomicReference<CrosswordGame> game = new AtomicReference<>();
        waitFor(() -> {
            try {
                display.syncExec(() -> {
                    Shell s = shell(display, "Ristisanapeli");
                    // The shell counts as found only once its CGActionButtonSet exists, so the
                    // game reference is never null.
                    CGActionButtonSet buttons = s == null ? null : find(s, CGActionButtonSet.class);
                    if (buttons != null) {
                        game.set(buttons.game);
                        shell.set(s);
                    }
                });
            } catch (RuntimeException e) {
                // the display is still being made
            }
            return shell.get() != null;
        });
        return new GameHarness(t, display, shell.get(), game.get());
    }

    /**
     * At most 200 rounds of 50 ms, about 10 s, then the run fails.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean())
                return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    <T> T ui(Callable<T> c) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        // The call runs on the UI thread; a thrown exception is carried back and rethrown here, on
        // the calling thread.
        display.syncExec(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null)
            throw new AssertionError(error.get());
        return result.get();
    }

    void ui(Runnable r) {
        display.syncExec(r);
    }

    /** For actions that open a dialog: the dialog's loop would block a syncExec. */
    void async(Runnable r) {
        display.asyncExec(r);
    }

    /** Waits for an open shell with the given title. */
    Shell waitShell(String title) throws InterruptedException {
        AtomicReference<Shell> found = new AtomicReference<>();
        waitFor(() -> {
            display.syncExec(() -> found.set(shell(display, title)));
            return found.get() != null;
        });
        return found.get();
    }

    boolean hasShell(String title) {
        return ui(() -> shell(display, title) != null);
    }

    private static Shell shell(Display d, String title) {
        for (Shell s : d.getShells())
            if (!s.isDisposed() && s.isVisible() && title.equals(s.getText()))
                return s;
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T find(Composite parent, Class<T> type) {
        for (Control c : parent.getChildren()) {
            if (type.isInstance(c))
                return (T) c;
            if (c instanceof Composite) {
                T t = find((Composite) c, type);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    static Button button(Composite parent, String text) {
        return button(parent, text, SWT.PUSH);
    }

    /** The button of this style (SWT.PUSH or SWT.RADIO) and text. */
    static Button button(Composite parent, String text, int style) {
        for (Control c : parent.getChildren()) {
            // The style bit tells a push button from a radio button with the same text.
            if (c instanceof Button && (c.getStyle() & style) != 0 && text.equals(((Button) c).getText()))
                return (Button) c;
            if (c instanceof Composite) {
                Button b = button((Composite) c, text, style);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    /** Presses a button as a click does; on the UI thread. */
    static void press(Button b) {
        // notifyListeners changes no selection, so a radio's group is set by hand, as a real click
        // would set it.
        if ((b.getStyle() & SWT.RADIO) != 0)
            for (Control c : b.getParent().getChildren())
                if (c instanceof Button)
                    ((Button) c).setSelection(c == b);
        b.notifyListeners(SWT.Selection, new Event());
    }

    /** Presses the button with this text in the shell; asynchronously, as it may open a dialog. */
    void press(Shell s, String text) {
        async(() -> press(button(s, text)));
    }

    /** Clicks a rack slot or a board cell: the letter's button, or the empty slot itself. */
    static void click(CGLetterSlot slot) {
        // A slot with its letter button hidden takes the MouseUp itself.
        if (slot.button.getVisible())
            slot.button.notifyListeners(SWT.Selection, new Event());
        else
            slot.notifyListeners(SWT.MouseUp, new Event());
    }

    /** The menu item at this path, for example item("Peli", "Sanasto"). */
    MenuItem item(String... path) {
        return ui(() -> {
            Menu m = shell.getMenuBar();
            MenuItem item = null;
            for (String name : path) {
                // Reset at each level; if several items match a name, the last one wins, with '&'
                // mnemonics ignored.
                item = null;
                for (MenuItem i : m.getItems())
                    if (i.getText().replace("&", "").equals(name))
                        item = i;
                if (item.getMenu() != null)
                    m = item.getMenu();
            }
            return item;
        });
    }

    /** Chooses a menu item, as a player can: only an enabled one; asynchronously. */
    void menu(String... path) {
        MenuItem item = item(path);
        if (!ui(() -> item.isEnabled()))
            fail(String.join(" > ", path) + " is disabled");
        async(() -> {
            // A radio menu item's selection is set by hand, since the event alone changes none.
            if ((item.getStyle() & SWT.RADIO) != 0) {
                for (MenuItem i : item.getParent().getItems())
                    i.setSelection(i == item);
            }
            item.notifyListeners(SWT.Selection, new Event());
        });
    }

    String status() {
        return ui(() -> {
            // The last Label directly under the shell is taken as the status line.
            String last = null;
            for (Control c : shell.getChildren())
                if (c instanceof org.eclipse.swt.widgets.Label)
                    last = ((org.eclipse.swt.widgets.Label) c).getText();
            return last;
        });
    }

    /**
     * Answers the open MessageBox (a native GTK dialog, which SWT does not show as a Shell) by
     * pressing its button with this label, for example "Yes"; returns the texts of the box.
     */
    String answer(String buttonLabel) throws InterruptedException {
        AtomicReference<String> texts = new AtomicReference<>();
        waitFor(() -> {
            display.syncExec(() -> {
                // The box is no SWT Shell, so GTK's top-level windows are searched; the list is
                // freed after use.
                long list = GTK.gtk_window_list_toplevels();
                for (int i = 0; i < OS.g_list_length(list); i++) {
                    long w = OS.g_list_nth_data(list, i);
                    if (GTK.gtk_widget_get_visible(w) && text(OS.G_OBJECT_TYPE_NAME(w)).equals("GtkMessageDialog")) {
                        StringBuilder sb = new StringBuilder();
                        long button = walk(w, buttonLabel, sb);
                        // A dialog is answered only once the labelled button is found in it.
                        if (button != 0) {
                            texts.set(sb.toString());
                            GTK.gtk_widget_activate(button);
                        }
                    }
                }
                OS.g_list_free(list);
            });
            return texts.get() != null;
        });
        // the button answers after a short press animation
        waitFor(() -> ui(() -> {
            long list = GTK.gtk_window_list_toplevels();
            boolean open = false;
            for (int i = 0; i < OS.g_list_length(list); i++) {
                long w = OS.g_list_nth_data(list, i);
                open |= GTK.gtk_widget_get_visible(w) && text(OS.G_OBJECT_TYPE_NAME(w)).equals("GtkMessageDialog");
            }
            OS.g_list_free(list);
            return !open;
        }));
        return texts.get();
    }

    private static String text(long cString) {
        // Copies the NUL-terminated C string into Java bytes, decoded as UTF-8.
        byte[] b = new byte[(int) OS.strlen(cString)];
        OS.memmove(b, cString, b.length);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** Collects the labels under a GTK widget; returns the button whose label is buttonLabel. */
    private static long walk(long widget, String buttonLabel, StringBuilder labels) {
        String type = text(OS.G_OBJECT_TYPE_NAME(widget));
        if (type.equals("GtkLabel")) {
            labels.append(text(OS.pango_layout_get_text(GTK.gtk_label_get_layout(widget)))).append('\n');
            return 0;
        }
        long found = 0;
        if (type.equals("GtkButton")) {
            // A button's single child is taken as its label.
            long label = GTK3.gtk_bin_get_child(widget);
            if (buttonLabel.equals(text(OS.pango_layout_get_text(GTK.gtk_label_get_layout(label)))))
                found = widget;
        }
        // Leaf widgets give 0; a non-null list must be freed. A later match replaces an earlier
        // one.
        long children = GTK3.gtk_container_get_children(widget);
        for (int i = 0; children != 0 && i < OS.g_list_length(children); i++) {
            long f = walk(OS.g_list_nth_data(children, i), buttonLabel, labels);
            if (f != 0)
                found = f;
        }
        if (children != 0)
            OS.g_list_free(children);
        return found;
    }

    /** Types keys at the end of the control's text as a keyboard does, '\b' for backspace. */
    void type(Control c, String keys) throws InterruptedException {
        ui(() -> {
            // The window is activated and the control focused so that posted keys reach it; the
            // caret is put at the end so keys append and backspace removes the last character.
            c.getShell().forceActive();
            c.setFocus();
            if (c instanceof Text)
                ((Text) c).setSelection(((Text) c).getCharCount());
        });
        // Gives the focus change time to settle before keys are posted.
        Thread.sleep(200);
        for (char ch : keys.toCharArray()) {
            for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
                Event e = new Event();
                e.type = type;
                e.character = ch;
                // Backspace needs its key code; other keys are sent by character alone.
                e.keyCode = ch == '\b' ? SWT.BS : 0;
                // post() feeds the OS event queue, so keys pass the same checks as real typing.
                ui(() -> display.post(e));
            }
        }
        Thread.sleep(300);
        // The empty call waits until queued events have run on the UI thread.
        ui(() -> {
        });
    }

    /** The number beside "Kirjaimia:". */
    String bagCount() {
        return ui(() -> labelAfter(shell, "Kirjaimia:"));
    }

    /** The text of the label that follows the label with this text. */
    static String labelAfter(Composite parent, String text) {
        Control[] children = parent.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof org.eclipse.swt.widgets.Label
                    && ((org.eclipse.swt.widgets.Label) children[i]).getText().equals(text))
                return ((org.eclipse.swt.widgets.Label) children[i + 1]).getText();
            if (children[i] instanceof Composite) {
                String s = labelAfter((Composite) children[i], text);
                if (s != null)
                    return s;
            }
        }
        return null;
    }
}
