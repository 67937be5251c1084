/*
 * Runs EDQL searches against a live Elasticsearch and drives the run panel's toolbar on their
 * results. runSearch rebuilds the edqlcommit index with two books, writes an EDQL file that
 * searches it sorted by year descending with a terms aggregation on lang, boots IdeStandIn, runs
 * the file and waits for the result table. Each test calls runSearch first, then presses toolbar
 * buttons found by their text through the UiTestUtils helpers and reads Swing state on the EDT.
 * The Commit test also reads documents back from the index. The ide, panel and table fields are
 * shared by runSearch, the tests and close, which disposes the IDE after every test.
 */
package com.github.peldalor.edql.runner.actions.filter;

import com.github.peldalor.edql.runner.visual.EDQLRunningPanel;
import com.github.peldalor.edql.runner.visual.plot.PlotUtils;
import com.github.peldalor.edql.runner.visual.utils.JTableUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.find.SearchReplaceComponent;
import com.intellij.ide.DataManager;
import com.intellij.idea.IdeStandIn;
import com.intellij.idea.RunManagerStandIn;
import com.intellij.openapi.actionSystem.impl.ActionToolbarImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.RowSorter;
import javax.swing.JScrollPane;
import javax.swing.SortOrder;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.github.peldalor.edql.UiTestUtils.ES;
import static com.github.peldalor.edql.UiTestUtils.all;
import static com.github.peldalor.edql.UiTestUtils.button;
import static com.github.peldalor.edql.UiTestUtils.click;
import static com.github.peldalor.edql.UiTestUtils.edt;
import static com.github.peldalor.edql.UiTestUtils.es;
import static com.github.peldalor.edql.UiTestUtils.waitFor;
import static com.github.peldalor.edql.UiTestUtils.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** The run panel's toolbar on the result of a search that a run sent to the Elasticsearch at -Dedql.es.url. */
class EDQLResultToolsTest {
    /**
     * JUnit gives each test a fresh folder; it is the project folder IdeStandIn boots on and holds
     * the c.edql and d.edql files the runs execute.
     */
    @TempDir
    Path folder;
    /**
     * Stays null when runSearch skips the test before booting, which is why close checks it.
     */
    IdeStandIn ide;
    EDQLRunningPanel panel;
    /**
     * The result table reached through the panel's data context; the row and column indices used
     * on it are view indices, so they shift when Filter hides a column or a sort is set.
     */
    JTable table;

    /** Two books in a new index, searched by a run as the IDE stand-in's Run does; the panel shows the Data tab. */
    void runSearch() throws Exception {
        // Aborts the test as skipped rather than failed when no cluster URL is given, before
        // anything is booted.
        assumeTrue(!ES.isBlank(), "edql.es.url is not set");
        // Removes any index left by an earlier test, so every run starts from the same two
        // documents.
        es("DELETE", "/edqlcommit", null);
        // lang is mapped as keyword so the terms aggregation can bucket its values; the other
        // fields are left to dynamic mapping.
        es("PUT", "/edqlcommit", "{\"mappings\":{\"properties\":{\"lang\":{\"type\":\"keyword\"}}}}");
        // refresh=true makes both books searchable before the run; only Dune has ratings, with a
        // negative value the Raw check looks for.
        es("POST", "/edqlcommit/_bulk?refresh=true", "{\"index\":{\"_id\":\"1\"}}\n{\"title\":\"Dune\",\"lang\":\"en\",\"year\":1965,\"ratings\":[5,-1]}\n"
                + "{\"index\":{\"_id\":\"2\"}}\n{\"title\":\"Solaris\",\"lang\":\"pl\",\"year\":1961}\n");
        // Sorting by year descending puts Dune (1965) in row 0 and Solaris (1961) in row 1, and
        // the langs aggregation yields the buckets the Plot test reads.
        Files.writeString(folder.resolve("c.edql"), "HOST \"" + ES + "\"\nPOST /edqlcommit/_search\n"
                + "{\"sort\": [{\"year\": \"desc\"}], \"aggs\": {\"langs\": {\"terms\": {\"field\": \"lang\"}}}}\n");
        ide = IdeStandIn.boot(folder);
        // The run's execution console is the EDQLRunningPanel whose toolbar the tests press.
        panel = (EDQLRunningPanel) new RunManagerStandIn(ide.getProject(), folder, ide.getExtensions())
                .runAtCaret(ide.getPsiFile(ide.findFile("c.edql")), 0).getExecutionConsole();
        // The result arrives asynchronously, so this polls until the data context yields a table,
        // storing it in the field as part of the check.
        waitFor(() -> (table = JTableUtil.findTable(DataManager.getInstance().getDataContext(panel))) != null);
        // Makes every toolbar recompute its actions now, on the EDT, so the buttons reflect the
        // loaded result before any is pressed.
        edt(() -> all(panel, ActionToolbarImpl.class).forEach(ActionToolbarImpl::updateActionsImmediately));
    }

    @AfterEach
    void close() {
        if (ide != null) {
            ide.dispose();
        }
    }

    /** Presses Filter and, in its dialog, the box of the column; then closes the dialog. */
    void filter(String column) throws Exception {
        // Queued on the EDT without waiting, so this thread is free to wait for the window the
        // press opens.
        SwingUtilities.invokeLater(() -> button(panel, "Filter").doClick());
        Window dialog = window("Filter");
        edt(() -> {
            // Toggles the first box labelled with the column, and orElseThrow fails the test if
            // the dialog offers none; disposing right after leaves that single toggle as the only
            // change.
            all(dialog, JCheckBox.class).stream().filter(box -> box.getText().equals(column)).findFirst().orElseThrow().doClick();
            dialog.dispose();
        });
    }

    @Test
    void rawFitFilterAndFindWorkOnTheShownResult() throws Exception {
        runSearch();
        // The tabs are the middle component's second child; the selected Data tab is kept to check
        // that Raw switches back to that same component.
        JTabbedPane tabs = (JTabbedPane) panel.getMiddleComponent().getComponent(1);
        Component data = edt(tabs::getSelectedComponent);
        click(panel, "Raw");
        var raw = all(edt(tabs::getSelectedComponent), JScrollPane.class).get(0);
        String rawText = edt(() -> ((JTextArea) raw.getViewport().getView()).getText());
        // Checks that the raw text is pretty-printed, with the _id line ending in a comma and
        // newline, and that ratings keeps 5 and -1 in order whatever whitespace lies between them.
        assertTrue(rawText.contains("\"_id\": \"2\",\n") && rawText.matches("(?s).*\"ratings\": \\[\\s*5,\\s*-1\\s*].*"), rawText);
        click(panel, "Raw");
        assertSame(data, edt(tabs::getSelectedComponent));

        // Fit hides both side components so the result fills the panel; the second press shows
        // both again.
        click(panel, "Fit");
        assertFalse(panel.getLeftComponent().isVisible() || panel.getRightComponent().isVisible());
        click(panel, "Fit");
        assertTrue(panel.getLeftComponent().isVisible() && panel.getRightComponent().isVisible());

        filter("title");
        // Hiding title leaves five view columns.
        assertEquals(5, edt(table::getColumnCount));
        filter("title");
        // A second toggle shows title again at view index 2.
        assertEquals("title", edt(() -> table.getColumnName(2)));

        // With title visible, only Solaris and pl contain l, so the counter at child 1 reads 1/2
        // and the first match selected is the Solaris title cell.
        SearchReplaceComponent find = all(data, SearchReplaceComponent.class).get(0);
        edt(() -> find.getSearchTextComponent().setText("l"));
        assertEquals("1/2", edt(() -> ((JLabel) find.getComponent(1)).getText()));
        assertEquals("Solaris", edt(() -> table.getValueAt(table.getSelectedRow(), table.getSelectedColumn())));
    }

    @Test
    void plotServesTheTermsBucketsAsBarTraces() throws Exception {
        // Set before the IDE boots; port 0 lets the built-in server take any free port, so the
        // page URL is read back from PlotUtils instead of being built.
        System.setProperty("builtin.server.port", "0");
        runSearch();
        click(panel, "Plot");
        String page = PlotUtils.getPlotURL(ide.getProject());
        // The page and the script are siblings of index.html, reached by replacing that name in
        // the URL.
        assertTrue(send(page).contains("plotly.min.js"));
        assertTrue(send(page.replace("index.html", "plotly.min.js")).contains("newPlot"));
        // The API returns one bar trace named after the langs aggregation, with the lang keys as x
        // and their doc counts as y: one book each for en and pl; startsWith leaves the rest of
        // the JSON unchecked.
        assertTrue(send(page.replace("index.html", "api/edql"))
                .startsWith("{\"data\":[{\"type\":\"bar\",\"name\":\"langs\",\"x\":[\"en\",\"pl\"],\"y\":[1,1]}],"));
    }

    /** With title hidden by Filter the view shows _id, lang and year; each value is stored under its own field. */
    @Test
    void editsAddedRowsAndDeletesAreCommittedInOneBulk() throws Exception {
        runSearch();
        filter("title");
        // View row 0 is Dune because of the year sort; its lang becomes de.
        edt(() -> table.setValueAt("de", 0, 2));
        // AddRow appends an empty row at view index 2; its year is given as text and is later
        // checked as text in the index.
        click(panel, "AddRow");
        edt(() -> {
            table.setValueAt("3", 2, 1);
            table.setValueAt("fr", 2, 2);
            table.setValueAt("2001", 2, 3);
        });
        // Two added rows deleted together both leave the table.
        click(panel, "AddRow");
        click(panel, "AddRow");
        edt(() -> table.setRowSelectionInterval(3, 4));
        // Pressed without blocking; waitFor then polls the row count rather than assuming Delete
        // has finished when the press returns.
        SwingUtilities.invokeLater(() -> button(panel, "Delete").doClick());
        waitFor(() -> table.getRowCount() == 3);
        // Sorted by lang (de, fr, pl) Solaris is the last row shown; Delete marks that document, and so its row.
        edt(() -> {
            // SortKey takes a model column index, so view column 2, lang while title is hidden, is
            // converted first.
            table.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(table.convertColumnIndexToModel(2), SortOrder.ASCENDING)));
            table.setRowSelectionInterval(2, 2);
        });
        // A loaded document is only marked, not removed, so three rows remain until Commit.
        click(panel, "Delete");
        // Clears the selection so the selection colour does not hide the background read next.
        edt(() -> table.clearSelection());
        // Renders the _id cell of each view row (Dune, the added row, Solaris) and expects only
        // the marked Solaris row to be painted red.
        assertEquals(List.of(false, false, true), edt(() -> IntStream.range(0, 3).mapToObj(r -> ((JComponent) table.prepareRenderer(table.getCellRenderer(r, 1), r, 1)).getBackground().equals(Color.red)).toList()));
        click(panel, "Commit");
        // Commit runs in the background, so the test polls until document 2 is gone before reading
        // the others.
        waitFor(() -> es("GET", "/edqlcommit/_doc/2", null).contains("\"found\":false"));
        JsonObject dune = source("1");
        assertEquals("de", dune.get("lang").getAsString());
        // title was hidden during the edit yet still reads Dune, so hiding a column leaves that
        // field in the saved document.
        assertEquals("Dune", dune.get("title").getAsString());
        assertEquals(1965, dune.get("year").getAsInt());
        JsonObject added = source("3");
        assertEquals("fr", added.get("lang").getAsString());
        // The added year stays the string typed into the cell instead of becoming a number.
        assertEquals("2001", added.get("year").getAsString());
    }

    @Test
    void hitsWithoutSourceShowTheirIds() throws Exception {
        runSearch();
        // _source false returns hits with metadata only, so the table has nothing but ids to show.
        Files.writeString(folder.resolve("d.edql"), "HOST \"" + ES + "\"\nPOST /edqlcommit/_search\n{\"_source\": false}\n");
        EDQLRunningPanel ids = (EDQLRunningPanel) new RunManagerStandIn(ide.getProject(), folder, ide.getExtensions())
                .runAtCaret(ide.getPsiFile(ide.findFile("d.edql")), 0).getExecutionConsole();
        // A one-element array, because the lambda below must assign the table it finds.
        JTable[] shown = new JTable[1];
        waitFor(() -> (shown[0] = JTableUtil.findTable(DataManager.getInstance().getDataContext(ids))) != null);
        // Column 1 is named _id and holds 1 and 2; sorting the three strings makes the check
        // independent of the hit order.
        assertEquals(List.of("1", "2", "_id"), edt(() -> List.of(shown[0].getColumnName(1), shown[0].getValueAt(0, 1), shown[0].getValueAt(1, 1))
                .stream().map(Object::toString).sorted().toList()));
    }

    /**
     * Fetches one document of the test index by id and returns its _source object.
     */
    static JsonObject source(String id) throws Exception {
        return JsonParser.parseString(es("GET", "/edqlcommit/_doc/" + id, null)).getAsJsonObject().getAsJsonObject("_source");
    }

    /**
     * A plain GET with a fresh client that returns the body whatever the status code.
     */
    static String send(String url) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }
}
