/*
 * Deletes the books index, writes the sample with its local HOST replaced by the configured
 * Elasticsearch URL, runs it with the caret at offset 0 and checks the results list, tab titles,
 * table contents and console echo. It then types a line into the loop and runs again with the
 * caret inside it. titles, tableText and console reach into the EDQLRunningPanel's Swing tree by
 * fixed positions and casts, so they follow that panel's layout. Without edql.es.url the test is
 * skipped.
 */
package com.github.peldalor.edql.runner;

import com.github.peldalor.edql.runner.visual.EDQLRunningPanel;
import com.github.peldalor.edql.runner.visual.ui.EDQLTabbedPane;
import com.intellij.ide.DataManager;
import com.intellij.idea.IdeStandIn;
import com.intellij.idea.RunManagerStandIn;
import com.intellij.idea.WriteCommand;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiFile;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.github.peldalor.edql.UiTestUtils.ES;
import static com.github.peldalor.edql.UiTestUtils.all;
import static com.github.peldalor.edql.UiTestUtils.edt;
import static com.github.peldalor.edql.UiTestUtils.es;
import static com.github.peldalor.edql.UiTestUtils.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * Runs the language page's sample against the Elasticsearch at -Dedql.es.url, the way the IDE
 * stand-in's Run does: producer, configuration and state joined by the stand-in's run manager.
 */
class EDQLRunTest {
    @TempDir
    Path folder;

    @Test
    void wholeSampleGivesOneResultPerRequest() throws Exception {
        // assumeTrue marks the test skipped, not failed, when no server URL is given.
        assumeTrue(!ES.isBlank(), "edql.es.url is not set");
        // Deleting books first lets the sample's PUT create the index afresh, so the counts seen
        // below do not carry over from earlier runs.
        es("DELETE", "/books", null);
        try (InputStream in = getClass().getResourceAsStream("/sample.edql")) {
            String sample = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Files.writeString(folder.resolve("sample.edql"), sample.replace("http://127.0.0.1:9200", ES));
        }
        IdeStandIn ide = IdeStandIn.boot(folder);
        try {
            RunManagerStandIn runs = new RunManagerStandIn(ide.getProject(), folder, ide.getExtensions());
            PsiFile file = ide.getPsiFile(ide.findFile("sample.edql"));
            // The caret at offset 0, the very start of the file, gives the whole-file run.
            EDQLRunningPanel panel = (EDQLRunningPanel) runs.runAtCaret(file, 0).getExecutionConsole();
            // The run goes on in the background; the console ending with the last echo, sized,
            // shows the script got through.
            waitFor(() -> console(panel).endsWith("sized\n"));
            DataContext context = DataManager.getInstance().getDataContext(panel);

            // PUT, _bulk, the search, mapping("books") and the search of var found.
            for (int i = 0; i < 5; i++) {
                assertTrue(EDQLRunningPanel.getRawByIndex(context, i).startsWith("{"), "result " + i);
            }
            // Index 5 lies past the five results and gives an empty string rather than an error.
            assertEquals("", EDQLRunningPanel.getRawByIndex(context, 5));
            assertEquals(List.of("Result"), titles(panel, 0));
            // The search with aggregations shows both a Data and an Aggs tab.
            assertEquals(List.of("Data", "Aggs"), titles(panel, 2));
            assertTrue(titles(panel, 3).get(0).startsWith("Mapping"));
            assertEquals(List.of("Data"), titles(panel, 4));
            assertTrue(tableText(panel, 2, "Aggs").contains("langs"), "the langs buckets");
            assertTrue(tableText(panel, 2, "Data").contains("Dune"));
            // Read on the Swing thread through edt; each hit's echo, then the echo if's answer.
            assertEquals("1\n2\nsized\n", edt(() -> console(panel)));

            // A line typed into the loop after the run; Run with the caret inside the loop: only the loop after the prologue.
            Document document = ide.getDocument(ide.findFile("sample.edql"));
            // Document changes must run inside a write command; inserting right before done puts
            // the new echo at the end of the loop body.
            WriteCommand.run(ide.getProject(), "Typing", () -> document.insertString(document.getText().indexOf("done"), "  echo \"typed-now\"\n"));
            // With the caret inside the loop only the loop runs after the prologue, so each hit's
            // echo is followed by the typed one.
            EDQLRunningPanel loop = (EDQLRunningPanel) runs.runAtCaret(file, document.getText().indexOf("echo $hit")).getExecutionConsole();
            waitFor(() -> console(loop).endsWith("2\ntyped-now\n"));
            assertEquals("1\ntyped-now\n2\ntyped-now\n", edt(() -> console(loop)));
            // Two runs at two carets, whole file and loop, leave two configurations in the run
            // manager.
            assertEquals(2, runs.getConfigurations().size());
        } finally {
            ide.dispose();
        }
    }

    /** Chooses result index in the left pane and gives the titles of the tabs it shows. */
    private static List<String> titles(EDQLRunningPanel panel, int index) throws Exception {
        List<String> titles = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // The left component wraps the results JList in a scroll pane; selecting an index
            // shows that result in the middle tabs.
            JList<?> requests = (JList<?>) ((JScrollPane) panel.getLeftComponent().getContent()).getViewport().getView();
            requests.setSelectedIndex(index);
            EDQLTabbedPane tabs = (EDQLTabbedPane) panel.getMiddleComponent().getComponent(1);
            // The tabbed pane's data index is one more than the list index.
            assertEquals(index + 1, tabs.getDataIndex());
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.add(tabs.getTitleAt(i));
            }
        });
        return titles;
    }

    /** The headers and cells of every table in the tab of result index. */
    private static String tableText(EDQLRunningPanel panel, int index, String title) throws Exception {
        // Selects the result first so the tabs show its data.
        titles(panel, index);
        StringBuilder text = new StringBuilder();
        SwingUtilities.invokeAndWait(() -> {
            EDQLTabbedPane tabs = (EDQLTabbedPane) panel.getMiddleComponent().getComponent(1);
            // Every JTable in the named tab, column by column: the header, then that column's cell
            // in each row.
            for (JTable table : all(tabs.getComponentAt(tabs.indexOfTab(title)), JTable.class)) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    text.append(table.getColumnName(c)).append(' ');
                    for (int r = 0; r < table.getRowCount(); r++) {
                        text.append(table.getValueAt(r, c)).append(' ');
                    }
                }
            }
        });
        return text.toString();
    }

    /** The console's text; on the Swing thread. */
    private static String console(EDQLRunningPanel panel) {
        // The right component's split pane keeps the console's text area at the bottom.
        JSplitPane split = (JSplitPane) panel.getRightComponent().getContent();
        return ((JTextArea) ((JScrollPane) split.getBottomComponent()).getViewport().getView()).getText();
    }
}
