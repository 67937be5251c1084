package com.github.peldalor.edql.editor;

import com.github.peldalor.edql.runner.EDQLRunConfiguration;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunManager;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.idea.IdeFrame;
import com.intellij.idea.IdeStandIn;
import com.intellij.idea.RunManagerStandIn;
import com.intellij.mock.MockProject;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.impl.ActionToolbarImpl;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.autocomplete.AutoCompleteDocument;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.github.peldalor.edql.UiTestUtils.ES;
import static com.github.peldalor.edql.UiTestUtils.all;
import static com.github.peldalor.edql.UiTestUtils.button;
import static com.github.peldalor.edql.UiTestUtils.edt;
import static com.github.peldalor.edql.UiTestUtils.es;
import static com.github.peldalor.edql.UiTestUtils.frame;
import static com.github.peldalor.edql.UiTestUtils.message;
import static com.github.peldalor.edql.UiTestUtils.popup;
import static com.github.peldalor.edql.UiTestUtils.waitFor;
import static com.github.peldalor.edql.UiTestUtils.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

class EDQLEditorTest {
    /** HOST is a port nobody listens on: a request that reaches Elasticsearch took its connection from the visual editor. */
    private static final String TEXT = "HOST \"http://127.0.0.1:" + freePort() + "\"\nUsername \"old\"\n\nGET /_cat/indices\n\nPOST /downloads/_search\n{\"size\": 1}\n";
    @TempDir
    Path folder;
    private IdeStandIn ide;
    private VirtualFile file;
    private IdeFrame frame;

    @BeforeEach
    void boot() throws Exception {
        Files.writeString(folder.resolve("a.edql"), TEXT);
        ide = IdeStandIn.boot(folder);
        file = ide.findFile("a.edql");
    }

    @AfterEach
    void dispose() throws Exception {
        // Only the tests that opened a window set frame; it is hidden on the event thread because
        // it is a Swing component.
        if (frame != null) {
            edt(() -> frame.setVisible(false));
        }
        ide.dispose();
    }

    @Test
    void sourceTabNewSearchAppendsSearchWithCaretInIt() {
        List<FileEditorProvider> providers = ide.getExtensions().all("fileEditorProvider", FileEditorProvider.class);
        // Creating each provider's editor checks the order of the tabs, source first and visual
        // second.
        assertEquals(List.of("EDQL Source", "EDQL Visual Editor"),
                providers.stream().map(p -> p.createEditor(ide.getProject(), file).getName()).toList());
        TextEditor source = (TextEditor) providers.get(0).createEditor(ide.getProject(), file);
        ActionToolbarImpl toolbar = all(source.getComponent(), ActionToolbarImpl.class).get(0);
        // Forces the toolbar to build its buttons now, so the New Search button exists before it
        // is looked up.
        toolbar.updateActionsImmediately();
        Document document = source.getEditor().getDocument();
        all(toolbar, AbstractButton.class).stream().filter(b -> "New Search".equals(b.getToolTipText())).findFirst().orElseThrow().doClick();
        assertTrue(document.getText().startsWith(TEXT + "\nPOST /_search\n{"), document.getText());
        // After TEXT come "\n" and "POST ", so an offset of TEXT.length() + 6 puts the caret on
        // the "/" of the new path.
        assertEquals(TEXT.length() + 6, source.getEditor().getCaretModel().getOffset());
    }

    @Test
    void visualEditorShowsFormsFiltersAndWritesPanelsBack() throws Exception {
        EDQLScrollEditorForm form = new EDQLScrollEditorForm(ide.getProject(), file, ide.getDocument(file));
        // Component 1 of the root panel holds one form per action, and TEXT has two of them: GET
        // /_cat/indices and POST /downloads/_search.
        Container actions = (Container) form.getRootPanel().getComponent(1);
        assertEquals(2, actions.getComponentCount());
        // Filtering on "downloads" leaves only the search form.
        form.filterActionsPanel("downloads", 1);
        assertEquals(1, actions.getComponentCount());

        all(form.getHeaderPanel(), JTextField.class).get(1).setText("30");
        all(form.getAuthPanel(), JTextField.class).get(1).setText("bob");
        form.updatePsi();
        // updatePsi writes the panels back: the new Timeout line goes before Username, and the old
        // Username value is replaced.
        assertEquals(TEXT.replace("\nUsername \"old\"", "\nTimeout \"30\"\nUsername \"bob\""), ide.getDocument(file).getText());

        // Sort entries given as plain field names take Elasticsearch's default orders.
        Files.writeString(folder.resolve("s.edql"), "POST /books/_search\n{\"sort\": [\"title\", \"_score\"]}\n");
        VirtualFile sorted = ide.findFile("s.edql");
        // Sort order boxes are the combo boxes whose second choice is "ASC", and the text field at
        // index 1 of the same parent holds the sort field.
        List<String> sorts = all(new EDQLScrollEditorForm(ide.getProject(), sorted, ide.getDocument(sorted)).getRootPanel(), JComboBox.class).stream()
                .filter(c -> "ASC".equals(c.getModel().getElementAt(1)))
                .map(c -> ((JTextField) c.getParent().getComponent(1)).getText() + " " + c.getSelectedItem()).toList();
        assertEquals(List.of("title ASC", "_score DESC"), sorts);
    }

    @Test
    void visualEditorRefreshesUntilItIsDisposed() throws Exception {
        // Index 1 is the visual editor, as the provider order checked above shows.
        FileEditor visual = ide.getExtensions().all("fileEditorProvider", FileEditorProvider.class).get(1).createEditor(ide.getProject(), file);
        Container actions = (Container) ((Container) all(visual.getComponent(), JScrollPane.class).get(0).getViewport().getView()).getComponent(1);
        Document document = ide.getDocument(file);
        // A refresh reloads the forms from the file; once the editor is disposed, none reaches it.
        for (int expected : new int[]{3, 3}) {
            WriteCommandAction.runWriteCommandAction(ide.getProject(), () -> document.insertString(document.getTextLength(), "\nGET /_cat/health\n"));
            ide.getProject().getMessageBus().syncPublisher(EDQLActionListener.TOPIC).refresh();
            // An empty task run and waited on from the event thread lets work queued there before
            // it finish before the count is read.
            edt(() -> {});
            assertEquals(expected, actions.getComponentCount());
            Disposer.dispose(visual);
        }
    }

    @Test
    void runOnANewFormWritesItIntoTheFileAndRunsThatElement() throws Exception {
        List<ExecutionEnvironment> started = new CopyOnWriteArrayList<>();
        MockProject project = (MockProject) ide.getProject();
        project.registerService(RunManager.class, new RunManagerStandIn(project, folder, ide.getExtensions()));
        project.registerService(ExecutionManager.class, new ExecutionManager() {
            @Override
            public void restartRunProfile(ExecutionEnvironment environment) {
                started.add(environment);
            }
        });
        EDQLScrollEditorForm form = new EDQLScrollEditorForm(project, file, ide.getDocument(file));
        form.addNewAction(1);
        // The DataPanel parent answers PROJECT and PSI_FILE to the form's data lookups.
        new DataPanel().add(form.getRootPanel());
        // The new form is the third in the actions container, after the two from TEXT.
        Container added = (Container) ((Container) form.getRootPanel().getComponent(1)).getComponent(2);
        // The path field is the one with the form's path completion.
        all(added, JTextField.class).stream().filter(f -> f.getDocument() instanceof AutoCompleteDocument).findFirst().orElseThrow().setText("/books/_count");
        all(added, AbstractButton.class).stream().filter(b -> "Run".equals(b.getText())).findFirst().orElseThrow().doClick();
        // Polls up to 100 times 50 ms, about five seconds, for the start to be recorded.
        for (int i = 0; i < 100 && started.isEmpty(); i++) {
            Thread.sleep(50);
        }
        EDQLRunConfiguration configuration = (EDQLRunConfiguration) started.get(0).getRunProfile();
        String text = ide.getDocument(file).getText();
        assertTrue(text.endsWith("{\"size\": 1}\nPOST /books/_count\n"), text);
        assertEquals(ide.getPsiFile(file), configuration.getRunElement().getContainingFile());
        // The configuration's offset is where the newly written action begins in the file.
        assertEquals(text.lastIndexOf("POST /books/_count"), configuration.getOffsetNumber());
    }

    @Test
    void convertShowsTheJavaOfTheQueryAtTheCaret() throws Exception {
        String body = "{\"query\": {\"bool\": {\"must\": [{\"term\": {\"lang\": \"en\"}}], \"filter\": [{\"range\": {\"pages\": {\"gte\": 100}}}],"
                + " \"should\": {\"match\": {\"title\": {\"query\": \"dune\"}}}}}, \"sort\": [{\"year\": \"desc\"}, \"title\"],"
                + " \"size\": 2, \"aggs\": {\"langs\": {\"terms\": {\"field\": \"lang\"}, \"aggs\": {\"avg_pages\": {\"avg\": {\"field\": \"pages\"}}}}}}";
        Files.writeString(folder.resolve("b.edql"), "GET /_cat/indices\n\nPOST /books/_search\n" + body + "\n");
        frame = frame(ide, "b.edql");
        // "GET /_cat/indices\n\n" is 19 characters, so offset 30 falls inside "POST
        // /books/_search", the action whose body is converted.
        edt(() -> all(frame, JTextPane.class).get(0).setCaretPosition(30));
        // The click is queued with invokeLater rather than run with invokeAndWait, so this thread
        // is free to wait for the Java dialog while showing it holds the event thread.
        SwingUtilities.invokeLater(() -> button(frame, "Convert").doClick());
        Window dialog = window("Java");
        String text = edt(() -> all(dialog, JTextArea.class).get(0).getText());
        edt(dialog::dispose);
        List<String> code = text.lines().toList();
        assertEquals("BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();", code.get(0));
        assertTrue(code.contains("boolQueryBuilder.must(QueryBuilders.termQuery(\"lang\", \"en\"));"), text);
        // Range builder names carry a numeric suffix, so these lines are matched with a pattern.
        assertTrue(code.stream().anyMatch(i -> i.matches("rangeQueryBuilder\\d+\\.gte\\(\"100\"\\);")), text);
        assertTrue(code.stream().anyMatch(i -> i.matches("boolQueryBuilder\\.filter\\(rangeQueryBuilder\\d+\\);")), text);
        assertTrue(code.contains("searchSourceBuilder.size(2);"), text);
        // A single clause object, a match on an ordinary field, and each sort entry.
        assertTrue(code.contains("boolQueryBuilder.should(QueryBuilders.matchQuery(\"title\", \"dune\"));"), text);
        assertTrue(code.containsAll(List.of("searchSourceBuilder.sort(\"year\", SortOrder.DESC);", "searchSourceBuilder.sort(\"title\", SortOrder.ASC);")), text);
        // The aggregation chain is checked as text, and it must end with the sub-aggregation.
        assertTrue(code.contains("boolQueryBuilder,AggregationBuilders.terms(\"langs\").field(\"lang\")"), text);
        assertTrue(text.endsWith(".subAggregation(AggregationBuilders.avg(\"avg_pages\").field(\"pages\"))"), text);
    }

    /** Download CSV through the visual editor as the window shows it: its HOST panel gives the connection. */
    @Test
    void downloadWritesEveryHitOfEveryScrollPage() throws Exception {
        // Skipped when no Elasticsearch URL is given.
        assumeTrue(!ES.isBlank(), "edql.es.url is not set");
        es("DELETE", "/downloads", null);
        // refresh=true makes the three documents searchable as soon as the bulk call returns.
        es("POST", "/downloads/_bulk?refresh=true", "{\"index\":{\"_id\":\"1\"}}\n{\"n\":\"a\"}\n{\"index\":{\"_id\":\"2\"}}\n{\"n\":\"b\"}\n"
                + "{\"index\":{\"_id\":\"3\"}}\n{\"n\":\"c\"}\n");
        frame = frame(ide, "a.edql");
        // Keeps the Download button shown before the tab switch, so the test can detect when the
        // forms are rebuilt.
        AbstractButton before = edt(() -> download(frame));
        edt(() -> {
            JTabbedPane tabs = all(frame, JTabbedPane.class).stream().filter(t -> t.indexOfTab("EDQL Visual Editor") >= 0).findFirst().orElseThrow();
            tabs.setSelectedIndex(tabs.indexOfTab("EDQL Visual Editor"));
        });
        // Selecting the tab reloads its forms from the file.
        waitFor(() -> download(frame) != before);
        edt(() -> {
            JPanel header = all(frame, JPanel.class).stream()
                    .filter(p -> p.getBorder() instanceof TitledBorder border && "Header".equals(border.getTitle())).findFirst().orElseThrow();
            // The first header field gets the real URL, replacing the unused port that TEXT holds.
            all(header, JTextField.class).get(0).setText(ES);
        });
        // Queued for the same reason as the Convert click: the click opens a file chooser dialog.
        SwingUtilities.invokeLater(() -> download(frame).doClick());
        JFileChooser chooser = all(window("Download"), JFileChooser.class).get(0);
        Path csv = folder.resolve("downloads.csv");
        edt(() -> {
            chooser.setSelectedFile(csv.toFile());
            chooser.approveSelection();
        });
        assertEquals("finish download: downloads.csv", message());
        List<String> lines = Files.readAllLines(csv);
        assertEquals("\ufeff_id,n", lines.get(0));
        // The rows are sorted before comparison, so the check does not depend on the order in
        // which the hits arrive.
        assertEquals(List.of("1,a", "2,b", "3,c"), lines.subList(1, lines.size()).stream().sorted().toList());
    }

    @Test
    void helpItemsHandTheirAddressesToTheBrowser() throws Exception {
        frame = frame(ide, "a.edql");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            for (String item : List.of("Document", "Feedback", "Gitter", "Rating")) {
                popup(frame, "Help", item);
            }
        } finally {
            System.setOut(out);
        }
        // distinct drops repeated prints of one address, so four items must give four different
        // addresses.
        List<String> urls = printed.toString().lines().filter(line -> line.startsWith("Open in a browser: https://")).distinct().toList();
        assertEquals(4, urls.size(), urls::toString);
        assertTrue(urls.get(0).endsWith("/wiki/EDQL:-Quick-Start-on-Intellij"), urls::toString);
    }

    private class DataPanel extends JPanel implements DataProvider {
        @Override
        public Object getData(String dataId) {
            // The project for PROJECT, the test file's PSI for PSI_FILE, and null for every other
            // key.
            return CommonDataKeys.PROJECT.is(dataId) ? ide.getProject() : CommonDataKeys.PSI_FILE.is(dataId) ? ide.getPsiFile(file) : null;
        }
    }

    /** The Download button of the last action form. */
    private static AbstractButton download(Container root) {
        // reduce keeps the last match, which is the Download button of the last form.
        return all(root, AbstractButton.class).stream().filter(b -> "Download".equals(b.getText())).reduce((first, last) -> last).orElseThrow();
    }

    private static int freePort() {
        // Port 0 lets the system pick a free port; the socket closes at once, so nothing listens
        // there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
