package com.github.peldalor.edql.runner.actions;

import com.github.peldalor.edql.runner.actions.aliases.EDQLAliasesDialog;
import com.github.peldalor.edql.runner.actions.health.EDQLHealthDialog;
import com.github.peldalor.edql.runner.actions.impo.EDQLImportDialog;
import com.github.peldalor.edql.runner.actions.indices.EDQLIndicesDialog;
import com.github.peldalor.edql.runner.actions.mapping.EDQLNewIndexDialog;
import com.github.peldalor.edql.runner.actions.nodes.EDQLNodesDialog;
import com.github.peldalor.edql.runner.actions.reindex.EDQLReIndexDialog;
import com.github.peldalor.edql.runner.actions.tasks.EDQLTasksDialog;
import com.github.peldalor.edql.runner.actions.templates.EDQLTemplatesDialog;
import com.intellij.idea.IdeStandIn;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** J16-J24: the Indices and Cluster popups' dialogs on an .edql file whose HOST is -Dedql.es.url. */
class IndexDialogsTest {
    static final String URL = System.getProperty("edql.es.url");
    @TempDir
    static Path folder;
    static IdeStandIn ide;
    static DataContextWrapper context;

    @BeforeAll
    static void boot() throws Exception {
        assumeTrue(URL != null && !URL.isBlank() && !GraphicsEnvironment.isHeadless(), "edql.es.url or a display is missing");
        Files.writeString(folder.resolve("c.edql"), "HOST \"" + URL + "\"\n");
        ide = IdeStandIn.boot(folder);
        Object file = ide.getPsiFile(ide.findFile("c.edql"));
        context = new DataContextWrapper(id -> id.equals("project") ? ide.getProject() : id.equals("psi.File") ? file : null);
    }

    @AfterAll
    static void dispose() {
        if (ide != null) {
            ide.dispose();
        }
    }

    @Test
    void indicesModifyTheChosenMapping() throws Exception {
        es("PUT", "/j16", "{\"mappings\":{\"properties\":{\"a\":{\"type\":\"text\"}}}}");
        Container pane = open(new EDQLIndicesDialog(context));
        edt(() -> {
            JTable table = all(pane, JTable.class).get(0);
            int column = table.getColumnModel().getColumnIndex("index");
            IntStream.range(0, table.getRowCount()).filter(r -> table.getValueAt(r, column).equals("j16")).forEach(r -> table.setRowSelectionInterval(r, r));
        });
        click(pane, "Modify Mapping");
        Window modify = Window.getWindows()[Window.getWindows().length - 1];
        edt(() -> ((DefaultTableModel) all(modify, JTable.class).get(0).getModel()).addRow(new Object[]{"b", "keyword"}));
        click(modify, "Execute");
        assertTrue(message().contains("acknowledged"));
        assertTrue(es("GET", "/j16/_mapping", null).contains("\"b\":{\"type\":\"keyword\"}"));
    }

    @Test
    void newIndexSaysWhatIsMissingThenCopiesAMappingAndIsCreatedWithIt() throws Exception {
        es("PUT", "/j17", "{\"mappings\":{\"properties\":{\"t\":{\"type\":\"text\",\"fields\":{\"raw\":{\"type\":\"keyword\"}}}}}}");
        es("DELETE", "/j17b", null);
        var dialog = new EDQLNewIndexDialog(null, context);
        Container pane = show(dialog);
        click(pane, "Execute");
        assertEquals("index name is blank", message());
        edt(() -> ((JTextField) dialog.getPreferredFocusedComponent()).setText("j17b"));
        click(pane, "Execute");
        assertEquals("mapping fields is empty", message());
        edt(() -> all(pane, JTable.class).get(0).setValueAt("a", 0, 0));
        edt(() -> all(pane, JTable.class).get(0).setValueAt("b.c", 1, 0));
        click(pane, "Execute");
        assertEquals("a,b.c type is blank", message());
        edt(() -> field(pane, -1).setText("j17"));
        click(pane, "Copy From Index");
        waitFor(() -> button(pane, "Copy From Index").isEnabled() && all(pane, JTable.class).get(0).getRowCount() == 2);
        click(pane, "Execute");
        assertTrue(message().contains("acknowledged"));
        waitFor(() -> !dialog.isShowing());
        assertEquals(es("GET", "/j17/_mapping", null), es("GET", "/j17b/_mapping", null).replace("j17b", "j17"));
    }

    @Test
    void reindexCopiesTheDocuments() throws Exception {
        es("PUT", "/j18/_doc/1?refresh=true", "{\"n\":1}");
        es("DELETE", "/j18b", null);
        Container pane = show(new EDQLReIndexDialog(context));
        edt(() -> field(pane, 0).setText("j18"));
        edt(() -> field(pane, 1).setText("j18b"));
        click(pane, "Execute");
        assertTrue(message().contains("\"task\""));
        waitFor(() -> es("GET", "/j18b/_count", null).contains("\"count\":1"));
    }

    @Test
    void importLoadsTheCsvWithItsIds() throws Exception {
        // 250 rows: one full bulk batch of 200 and a last one of 50.
        StringBuilder rows = new StringBuilder("_id,name\n1,Dune\n2,Solaris\n");
        for (int i = 3; i <= 250; i++) {
            rows.append(i).append(",n").append(i).append('\n');
        }
        Path csv = Files.writeString(folder.resolve("j19.csv"), rows);
        es("DELETE", "/j19", null);
        Container pane = show(new EDQLImportDialog(context));
        edt(() -> field(pane, 0).setText("j19"));
        edt(() -> field(pane, -1).setText(csv.toString()));
        click(pane, "Run");
        assertEquals("import success", message());
        assertTrue(es("GET", "/j19/_doc/2", null).contains("\"_source\":{\"name\":\"Solaris\"}"));
        es("POST", "/j19/_refresh", null);
        assertTrue(es("GET", "/j19/_count", null).contains("\"count\":250"));
    }

    @Test
    void clusterDialogsListAndRefresh() throws Exception {
        es("PUT", "/_template/j20", "{\"index_patterns\":[\"j20*\"]}");
        es("PUT", "/j21", "{\"aliases\":{\"j21a\":{}}}");
        es("DELETE", "/j22", null);
        assertTrue(shown(new EDQLTemplatesDialog(context)).contains(" j20 "));
        assertTrue(shown(new EDQLAliasesDialog(context)).contains(" j21a "));
        assertTrue(shown(new EDQLTasksDialog(context)).contains("cluster:monitor/tasks/lists"));
        assertTrue(shown(new EDQLNodesDialog(context)).contains(es("GET", "/_cat/nodes?h=name", null).trim()));
        Container health = open(new EDQLHealthDialog(context));
        assertTrue(edt(() -> text(health)).startsWith("Cluster "));
        es("PUT", "/j22", null);
        click(health, "Refresh");
        waitFor(() -> button(health, "Refresh").isEnabled() && text(health).contains(" j22 "));
    }

    static String es(String method, String path, String body) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(URL + path)).header("Content-Type", "application/json")
                .method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body)).build(), BodyHandlers.ofString()).body();
    }

    static Container show(DialogWrapper dialog) throws Exception {
        edt(dialog::show);
        return dialog.getContentPane();
    }

    /** Waits until the first load of a table form's dialog is done. */
    static Container open(DialogWrapper dialog) throws Exception {
        Container pane = show(dialog);
        waitFor(() -> button(pane, "Refresh").isEnabled());
        return pane;
    }

    static String shown(DialogWrapper dialog) throws Exception {
        Container pane = open(dialog);
        return edt(() -> text(pane));
    }

    static <T> T edt(Callable<T> call) throws Exception {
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

    static void edt(Runnable run) throws Exception {
        SwingUtilities.invokeAndWait(run);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30_000; !edt(condition); Thread.sleep(100)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
        }
    }

    static void click(Container root, String text) throws Exception {
        waitFor(() -> button(root, text).isEnabled());
        edt(() -> button(root, text).doClick());
    }

    /** The text field at the index, counted from the end when negative. */
    static JTextField field(Container root, int index) {
        List<JTextField> fields = all(root, JTextField.class);
        return fields.get(index < 0 ? fields.size() + index : index);
    }

    static AbstractButton button(Container root, String text) {
        return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    /** Closes the message dialog once it shows and gives its message. */
    static String message() throws Exception {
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
    static String text(Container root) {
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

    static <T> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<>(type.isInstance(root) ? List.of(type.cast(root)) : List.of());
        for (Component child : root instanceof Container container ? container.getComponents() : new Component[0]) {
            found.addAll(all(child, type));
        }
        return found;
    }
}
