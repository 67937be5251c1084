package com.github.peldalor.edql;

import com.intellij.idea.IdeFrame;
import com.intellij.idea.IdeStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** What the tests do in the UI as a user would: find components, press buttons and menu items, wait for what shows. */
public final class UiTestUtils {
    /** The Elasticsearch the tests talk to: -Dedql.es.url, blank when not set. */
    public static final String ES = System.getProperty("edql.es.url", "");

    private UiTestUtils() {
    }

    public static String es(String method, String path, String body) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(ES + path)).header("Content-Type", "application/json")
                .method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body)).build(), BodyHandlers.ofString()).body();
    }

    /** The IDE stand-in's window on the folder with the file opened in its editors, as the README's start opens it. */
    public static IdeFrame frame(IdeStandIn ide, String file) throws Exception {
        return edt(() -> {
            IdeFrame frame = new IdeFrame(ide);
            frame.setVisible(true);
            frame.openFile(ide.findFile(file));
            return frame;
        });
    }

    public static <T> T edt(Callable<T> call) throws Exception {
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(call.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get(0);
    }

    public static void edt(Runnable run) throws Exception {
        SwingUtilities.invokeAndWait(run);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; !edt(condition); Thread.sleep(100)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
        }
    }

    /** Waits until the button is enabled, then presses it. */
    public static void click(Container root, String text) throws Exception {
        waitFor(() -> button(root, text).isEnabled());
        edt(() -> button(root, text).doClick());
    }

    /** Presses the toolbar button that opens a popup, then the popup's item. */
    public static void popup(Container root, String button, String item) throws Exception {
        click(root, button);
        List<JMenuItem> items = new ArrayList<>();
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                all(window, JMenuItem.class).stream().filter(i -> i.isShowing() && item.equals(i.getText())).forEach(items::add);
            }
            return !items.isEmpty();
        });
        edt(() -> items.get(0).doClick());
    }

    /** The last shown window with the title. */
    public static Window window(String title) throws Exception {
        List<Window> found = new ArrayList<>();
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof Dialog dialog && title.equals(dialog.getTitle())) {
                    found.add(window);
                }
            }
            return !found.isEmpty();
        });
        return found.get(found.size() - 1);
    }

    /** The text field at the index, counted from the end when negative. */
    public static JTextField field(Container root, int index) {
        List<JTextField> fields = all(root, JTextField.class);
        return fields.get(index < 0 ? fields.size() + index : index);
    }

    public static AbstractButton button(Container root, String text) {
        return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    /** Closes the message dialog once it shows and gives its message. */
    public static String message() throws Exception {
        List<Object> message = new ArrayList<>();
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && !all(window, JOptionPane.class).isEmpty()) {
                    message.add(all(window, JOptionPane.class).get(0).getMessage());
                    window.dispose();
                }
            }
            return !message.isEmpty();
        });
        return message.get(0).toString();
    }

    /** The labels, then the cells of the tables row by row, each followed by a space. */
    public static String text(Container root) {
        StringBuilder text = new StringBuilder();
        all(root, JLabel.class).forEach(label -> text.append(label.getText()).append(' '));
        for (JTable table : all(root, JTable.class)) {
            for (int r = 0; r < table.getRowCount(); r++) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    text.append(table.getValueAt(r, c)).append(' ');
                }
            }
        }
        return text.toString();
    }

    public static <T> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<>(type.isInstance(root) ? List.of(type.cast(root)) : List.of());
        for (Component child : root instanceof Container container ? container.getComponents() : new Component[0]) {
            found.addAll(all(child, type));
        }
        return found;
    }
}
