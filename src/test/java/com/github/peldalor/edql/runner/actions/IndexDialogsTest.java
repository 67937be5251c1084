/*
 * UI tests of the Indices and Cluster toolbar popups against a live Elasticsearch. boot writes
 * c.edql with only a HOST line, starts IdeStandIn on the folder and opens the window on that file,
 * which all tests share. Each test prepares the server through es, opens a dialog through open or
 * loaded, drives its fields, tables and buttons on the Swing thread through edt, then checks the
 * message shown and the server's state. Without edql.es.url or a display every test is skipped.
 */
package com.github.peldalor.edql.runner.actions;

import com.intellij.idea.IdeFrame;
import com.intellij.idea.IdeStandIn;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.IntStream;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.github.peldalor.edql.UiTestUtils.ES;
import static com.github.peldalor.edql.UiTestUtils.all;
import static com.github.peldalor.edql.UiTestUtils.button;
import static com.github.peldalor.edql.UiTestUtils.click;
import static com.github.peldalor.edql.UiTestUtils.edt;
import static com.github.peldalor.edql.UiTestUtils.es;
import static com.github.peldalor.edql.UiTestUtils.field;
import static com.github.peldalor.edql.UiTestUtils.frame;
import static com.github.peldalor.edql.UiTestUtils.message;
import static com.github.peldalor.edql.UiTestUtils.popup;
import static com.github.peldalor.edql.UiTestUtils.text;
import static com.github.peldalor.edql.UiTestUtils.waitFor;
import static com.github.peldalor.edql.UiTestUtils.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** The dialogs of the editor toolbar's Indices and Cluster popups, in the window on an .edql file whose HOST is -Dedql.es.url. */
class IndexDialogsTest {
    @TempDir
    static Path folder;
    static IdeStandIn ide;
    static IdeFrame frame;

    @BeforeAll
    static void boot() throws Exception {
        // An assumption failing in a @BeforeAll skips every test in the class.
        assumeTrue(!ES.isBlank() && !GraphicsEnvironment.isHeadless(), "edql.es.url or a display is missing");
        Files.writeString(folder.resolve("c.edql"), "HOST \"" + ES + "\"\n");
        ide = IdeStandIn.boot(folder);
        frame = frame(ide, "c.edql");
    }

    @AfterAll
    static void dispose() throws Exception {
        // ide stays null when the assumption skipped boot, so there is nothing to hide or dispose.
        if (ide != null) {
            // The window is hidden on the Swing thread before the IDE is disposed.
            edt(() -> frame.setVisible(false));
            ide.dispose();
        }
    }

    /** Chooses the item of the toolbar's popup and gives the dialog it opens (titled as the item). */
    static Window open(String popup, String item) throws Exception {
        popup(frame, popup, item);
        return window(item);
    }

    /** A table form's dialog, once its first load is done. */
    static Window loaded(String popup, String item) throws Exception {
        Window dialog = open(popup, item);
        // Refresh is enabled again once the load has finished.
        waitFor(() -> button(dialog, "Refresh").isEnabled());
        return dialog;
    }

    @Test
    void indicesModifyTheChosenMapping() throws Exception {
        // copy_to holds an array of names.
        es("DELETE", "/modified", null);
        es("PUT", "/modified", "{\"mappings\":{\"properties\":{\"a\":{\"type\":\"text\",\"copy_to\":[\"c\"]},\"c\":{\"type\":\"text\"}}}}");
        Window pane = loaded("Indices", "Indices");
        edt(() -> {
            JTable table = all(pane, JTable.class).get(0);
            int column = table.getColumnModel().getColumnIndex("index");
            // Finds the row whose index column reads modified and selects it; the column is looked
            // up by name, not by position.
            IntStream.range(0, table.getRowCount()).filter(r -> table.getValueAt(r, column).equals("modified")).forEach(r -> table.setRowSelectionInterval(r, r));
        });
        click(pane, "Modify Mapping");
        Window modify = window("Modify Index");
        // Adds a new field b of type keyword to the mapping table; Execute sends it.
        edt(() -> ((DefaultTableModel) all(modify, JTable.class).get(0).getModel()).addRow(new Object[]{"b", "keyword"}));
        click(modify, "Execute");
        assertTrue(message().contains("acknowledged"));
        // The server's mapping now holds b as keyword, beside the fields the index had.
        assertTrue(es("GET", "/modified/_mapping", null).contains("\"b\":{\"type\":\"keyword\"}"));
    }

    @Test
    void newIndexSaysWhatIsMissingThenCopiesAMappingAndIsCreatedWithIt() throws Exception {
        es("PUT", "/mapped", "{\"mappings\":{\"properties\":{\"t\":{\"type\":\"text\",\"fields\":{\"raw\":{\"type\":\"keyword\"}}}}}}");
        es("DELETE", "/mapped-copy", null);
        Window pane = open("Indices", "New Index");
        // Three Execute clicks show its checks in order: the index name, then whether any field is
        // given, then each field's type.
        click(pane, "Execute");
        assertEquals("index name is blank", message());
        // Field 1 is the type field's prompt.
        edt(() -> field(pane, 2).setText("mapped-copy"));
        click(pane, "Execute");
        assertEquals("mapping fields is empty", message());
        // Two rows with names but no type; the message lists their names joined by commas, so the
        // table starts with at least two rows.
        edt(() -> all(pane, JTable.class).get(0).setValueAt("a", 0, 0));
        edt(() -> all(pane, JTable.class).get(0).setValueAt("b.c", 1, 0));
        click(pane, "Execute");
        assertEquals("a,b.c type is blank", message());
        edt(() -> field(pane, -1).setText("mapped"));
        click(pane, "Copy From Index");
        // The copy is done when its button is enabled again and the table shows two rows, t and
        // its raw subfield.
        waitFor(() -> button(pane, "Copy From Index").isEnabled() && all(pane, JTable.class).get(0).getRowCount() == 2);
        click(pane, "Execute");
        assertTrue(message().contains("acknowledged"));
        // The dialog closes after a successful create.
        waitFor(() -> !pane.isShowing());
        // Putting the source's name back into the copy's mapping shows both mappings are
        // identical, subfield included.
        assertEquals(es("GET", "/mapped/_mapping", null), es("GET", "/mapped-copy/_mapping", null).replace("mapped-copy", "mapped"));
    }

    @Test
    void reindexCopiesTheDocuments() throws Exception {
        // refresh=true makes the document visible to the reindex at once.
        es("PUT", "/reindex-source/_doc/1?refresh=true", "{\"n\":1}");
        es("DELETE", "/reindex-dest", null);
        Window pane = open("Indices", "Reindex");
        edt(() -> field(pane, 0).setText("reindex-source"));
        edt(() -> field(pane, 1).setText("reindex-dest"));
        click(pane, "Execute");
        // The task's answer is information, not an error.
        window("Information");
        assertTrue(message().contains("\"task\""));
        // The reindex runs as a task, so the count is polled until the copied document shows.
        waitFor(() -> es("GET", "/reindex-dest/_count", null).contains("\"count\":1"));
    }

    @Test
    void importLoadsTheCsvWithItsIds() throws Exception {
        // 250 rows: one full bulk batch of 200 and a last one of 50.
        StringBuilder rows = new StringBuilder("_id,name\n1,Dune\n2,Solaris\n");
        for (int i = 3; i <= 250; i++) {
            rows.append(i).append(",n").append(i).append('\n');
        }
        Path csv = Files.writeString(folder.resolve("imported.csv"), rows);
        es("DELETE", "/imported", null);
        Window pane = open("Indices", "Import");
        edt(() -> field(pane, 0).setText("imported"));
        edt(() -> field(pane, -1).setText(csv.toString()));
        click(pane, "Run");
        assertEquals("import success", message());
        // The _id column becomes the document id and is left out of the source.
        assertTrue(es("GET", "/imported/_doc/2", null).contains("\"_source\":{\"name\":\"Solaris\"}"));
        // An explicit refresh lets _count see every bulk-loaded document.
        es("POST", "/imported/_refresh", null);
        assertTrue(es("GET", "/imported/_count", null).contains("\"count\":250"));

        // A short row keeps the fields it has; an item that fails (id 1 exists) fails the import.
        Files.writeString(csv, "_id,name,year\n251,Short\n1,Dune,1965\n");
        // Runs again into the same index with the rewritten file.
        click(pane, "Run");
        String failed = message();
        assertTrue(failed.startsWith("Import Result:") && failed.contains("version_conflict_engine_exception"), failed);
        // Row 251 was written even though the import as a whole reports failure.
        assertTrue(es("GET", "/imported/_doc/251", null).contains("\"_source\":{\"name\":\"Short\"}"));
    }

    @Test
    void clusterDialogsListAndRefresh() throws Exception {
        es("PUT", "/_template/listed-template", "{\"index_patterns\":[\"listed-template*\"]}");
        es("PUT", "/aliased", "{\"aliases\":{\"aliased-name\":{}}}");
        es("DELETE", "/health-index", null);
        assertTrue(shown("Indices", "Templates").contains(" listed-template "));
        assertTrue(shown("Indices", "Aliases").contains(" aliased-name "));
        // The Tasks list includes the tasks-listing action itself.
        assertTrue(shown("Cluster", "Tasks").contains("cluster:monitor/tasks/lists"));
        // The Nodes dialog shows the node name as _cat/nodes reports it.
        assertTrue(shown("Cluster", "Nodes").contains(es("GET", "/_cat/nodes?h=name", null).trim()));
        Window health = loaded("Cluster", "Health");
        assertTrue(edt(() -> text(health)).startsWith("Cluster "));
        // Created after the first load, so it shows only once Refresh has reloaded.
        es("PUT", "/health-index", null);
        click(health, "Refresh");
        waitFor(() -> button(health, "Refresh").isEnabled() && text(health).contains(" health-index "));
    }

    /**
     * Opens a dialog, waits for its first load and returns all its text read on the Swing thread.
     */
    static String shown(String popup, String item) throws Exception {
        Window dialog = loaded(popup, item);
        return edt(() -> text(dialog));
    }
}
