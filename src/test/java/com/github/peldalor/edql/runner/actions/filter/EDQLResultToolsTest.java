package com.github.peldalor.edql.runner.actions.filter;

import com.github.peldalor.edql.runner.actions.commit.EDQLAddRowAction;
import com.github.peldalor.edql.runner.actions.commit.EDQLCommitAction;
import com.github.peldalor.edql.runner.actions.delete.EDQLDeleteAction;
import com.github.peldalor.edql.runner.actions.fit.EDQLFitAction;
import com.github.peldalor.edql.runner.actions.plot.EDQLPlotAction;
import com.github.peldalor.edql.runner.actions.raw.EDQLRawAction;
import com.github.peldalor.edql.runner.visual.EDQLRunningPanel;
import com.github.peldalor.edql.runner.visual.plot.PlotUtils;
import com.github.peldalor.edql.runner.visual.ui.EDQLTableSearchPanel;
import com.github.peldalor.edql.runner.visual.utils.JTableUtil;
import com.intellij.find.SearchReplaceComponent;
import com.intellij.ide.DataManager;
import com.intellij.idea.IdeStandIn;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import java.awt.Container;
import java.awt.Window;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** J11-J13: the run panel's tools on a search result given to the panel. */
class EDQLResultToolsTest {
    static final String ES = System.getProperty("edql.es.url", "");
    @TempDir
    Path folder;
    IdeStandIn ide;
    EDQLRunningPanel panel;

    AnActionEvent runPanel() throws Exception {
        Files.writeString(folder.resolve("c.edql"), "HOST \"" + ES + "\"\n");
        ide = IdeStandIn.boot(folder);
        panel = new EDQLRunningPanel(ide.getProject(), ide.getPsiFile(ide.findFile("c.edql")));
        panel.addResult("POST /edqlcommit/_search", new String(getClass().getResourceAsStream("/search.json").readAllBytes()));
        SwingUtilities.invokeAndWait(() -> { });
        return new AnActionEvent(DataManager.getInstance().getDataContext(panel), new Presentation(), "test");
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        ide.dispose();
    }

    @Test
    void rawFitFilterAndFindWorkOnTheShownResult() throws Exception {
        AnActionEvent e = runPanel();
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = (JTabbedPane) panel.getMiddleComponent().getComponent(1);
            Container data = (Container) tabs.getSelectedComponent();
            new EDQLRawAction().actionPerformed(e);
            var raw = (JScrollPane) ((Container) tabs.getSelectedComponent()).getComponent(0);
            assertTrue(((JTextArea) raw.getViewport().getView()).getText().contains("\"_id\": \"2\",\n"));
            new EDQLRawAction().actionPerformed(e);
            assertSame(data, tabs.getSelectedComponent());

            new EDQLFitAction().actionPerformed(e);
            assertFalse(panel.getLeftComponent().isVisible() || panel.getRightComponent().isVisible());
            new EDQLFitAction().actionPerformed(e);
            assertTrue(panel.getLeftComponent().isVisible() && panel.getRightComponent().isVisible());

            EDQLFilterAction filter = new EDQLFilterAction();
            filter.update(e);
            JCheckBox title = Arrays.stream(filter.createChooser().getComponents()).map(JCheckBox.class::cast)
                    .filter(box -> box.getText().equals("title")).findFirst().orElseThrow();
            title.doClick();
            assertEquals(3, filter.jbTable.getColumnCount());
            title.doClick();
            assertEquals("title", filter.jbTable.getColumnName(2));

            SearchReplaceComponent find = (SearchReplaceComponent) data.getComponent(0);
            find.getSearchTextComponent().setText("l");
            assertEquals("1/2", ((JLabel) find.getComponent(1)).getText());
            assertEquals("Solaris", filter.jbTable.getValueAt(filter.jbTable.getSelectedRow(), filter.jbTable.getSelectedColumn()));
        });
    }

    @Test
    void plotServesTheTermsBucketsAsBarTraces() throws Exception {
        System.setProperty("builtin.server.port", "0");
        AnActionEvent e = runPanel();
        SwingUtilities.invokeAndWait(() -> new EDQLPlotAction().actionPerformed(e));
        String page = PlotUtils.getPlotURL(ide.getProject());
        assertTrue(send(page, "GET", "").contains("plotly.min.js"));
        assertTrue(send(page.replace("index.html", "plotly.min.js"), "GET", "").contains("newPlot"));
        assertTrue(send(page.replace("index.html", "api/edql"), "GET", "")
                .startsWith("{\"data\":[{\"type\":\"bar\",\"name\":\"langs\",\"x\":[\"en\",\"pl\"],\"y\":[1,1]}],"));
    }

    @Test
    void editsAddedRowsAndDeletesAreCommittedInOneBulk() throws Exception {
        AnActionEvent e = runPanel();
        var table = JTableUtil.findTable(e.getDataContext());
        EDQLTableSearchPanel data = EDQLTableSearchPanel.getEdqlTableSearchPanelByTable(table);
        SwingUtilities.invokeAndWait(() -> {
            table.setValueAt("Dune II", 0, 2);
            new EDQLAddRowAction().actionPerformed(e);
            table.setValueAt("3", 2, 1);
            table.setValueAt("Ubik", 2, 2);
            table.setRowSelectionInterval(1, 1);
            new EDQLDeleteAction().actionPerformed(e);
        });
        assertEquals("{\"index\":{\"_index\":\"edqlcommit\",\"_id\":\"3\"}}\n{\"title\":\"Ubik\",\"lang\":null}\n"
                + "{\"update\":{\"_index\":\"edqlcommit\",\"_id\":\"1\"}}\n{\"doc\":{\"title\":\"Dune II\"}}\n"
                + "{\"delete\":{\"_index\":\"edqlcommit\",\"_id\":\"2\"}}\n", EDQLCommitAction.bulkBody(data));

        assumeTrue(!ES.isBlank(), "edql.es.url is not set");
        send(ES + "/edqlcommit", "DELETE", "");
        send(ES + "/edqlcommit/_bulk?refresh=true", "POST", "{\"index\":{\"_id\":\"1\"}}\n{}\n{\"index\":{\"_id\":\"2\"}}\n{}\n");
        SwingUtilities.invokeAndWait(() -> new EDQLCommitAction().actionPerformed(e));
        for (int i = 0; i < 100 && !data.getModifyCache().isEmpty(); i++) Thread.sleep(100);
        String hits = send(ES + "/edqlcommit/_search?sort=_id", "GET", "");
        assertTrue(hits.matches(".*\"_id\":\"1\".*\"Dune II\".*\"_id\":\"3\".*\"Ubik\".*") && !hits.contains("\"2\""), hits);
    }

    static String send(String url, String method, String body) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-ndjson")
                .method(method, HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }
}
