package com.github.peldalor.edql.editor;

import com.github.peldalor.edql.runner.EDQLRunConfiguration;
import com.github.peldalor.edql.util.EDQLActionRunnerUtils;
import com.github.peldalor.edql.util.ExecuteResult;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunManager;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.ide.DataManager;
import com.intellij.idea.IdeStandIn;
import com.intellij.idea.RunManagerStandIn;
import com.intellij.mock.MockProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.impl.ActionToolbarImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.swingx.autocomplete.AutoCompleteDocument;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

class EDQLEditorJobsTest {
    private static final String TEXT = "HOST \"http://127.0.0.1:1\"\nUsername \"old\"\n\nGET /_cat/indices\n\nPOST /books/_search\n{\"size\": 1}\n";
    @TempDir
    Path folder;
    private IdeStandIn ide;
    private VirtualFile file;

    @BeforeEach
    void boot() throws Exception {
        Files.writeString(folder.resolve("a.edql"), TEXT);
        ide = IdeStandIn.boot(folder);
        file = ide.findFile("a.edql");
    }

    @AfterEach
    void dispose() {
        ide.dispose();
    }

    @Test
    void sourceTabNewSearchAppendsSearchWithCaretInIt() {
        List<FileEditorProvider> providers = ide.getExtensions().all("fileEditorProvider", FileEditorProvider.class);
        assertEquals(List.of("EDQL Source", "EDQL Visual Editor"),
                providers.stream().map(p -> p.createEditor(ide.getProject(), file).getName()).toList());
        TextEditor source = (TextEditor) providers.get(0).createEditor(ide.getProject(), file);
        assertNotNull(ActionManager.getInstance().getAction("EDQL.Convert"));
        ActionToolbarImpl toolbar = find(source.getComponent(), ActionToolbarImpl.class).get(0);
        toolbar.updateActionsImmediately();
        Document document = source.getEditor().getDocument();
        find(toolbar, AbstractButton.class).stream().filter(b -> "New Search".equals(b.getToolTipText())).findFirst().orElseThrow().doClick();
        assertTrue(document.getText().startsWith(TEXT + "\nPOST /_search\n{"), document.getText());
        assertEquals(TEXT.length() + 6, source.getEditor().getCaretModel().getOffset());
    }

    @Test
    void visualEditorShowsFormsFiltersAndWritesPanelsBack() {
        EDQLScrollEditorForm form = new EDQLScrollEditorForm(ide.getProject(), file, ide.getDocument(file));
        Container actions = (Container) form.getRootPanel().getComponent(1);
        assertEquals(2, actions.getComponentCount());
        form.filterActionsPanel("books", 1);
        assertEquals(1, actions.getComponentCount());

        fields(form.getHeaderPanel()).get(1).setText("30");
        fields(form.getAuthPanel()).get(1).setText("bob");
        form.updatePsi();
        assertEquals("HOST \"http://127.0.0.1:1\"\nTimeout \"30\"\nUsername \"bob\"\n\nGET /_cat/indices\n\nPOST /books/_search\n{\"size\": 1}\n",
                ide.getDocument(file).getText());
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
        new DataPanel().add(form.getRootPanel());
        Container added = (Container) ((Container) form.getRootPanel().getComponent(1)).getComponent(2);
        // The path field is the one with the form's path completion.
        fields(added).stream().filter(f -> f.getDocument() instanceof AutoCompleteDocument).findFirst().orElseThrow().setText("/books/_count");
        find(added, AbstractButton.class).stream().filter(b -> "Run".equals(b.getText())).findFirst().orElseThrow().doClick();
        for (int i = 0; i < 100 && started.isEmpty(); i++) {
            Thread.sleep(50);
        }
        EDQLRunConfiguration configuration = (EDQLRunConfiguration) started.get(0).getRunProfile();
        String text = ide.getDocument(file).getText();
        assertTrue(text.endsWith("{\"size\": 1}\nPOST /books/_count\n"), text);
        assertEquals(ide.getPsiFile(file), configuration.getRunElement().getContainingFile());
        assertEquals(text.lastIndexOf("POST /books/_count"), configuration.getOffsetNumber());
    }

    @Test
    void singleActionTakesConnectionFromVisualEditorPanels() {
        String url = System.getProperty("edql.es.url");
        assumeTrue(url != null && !url.isBlank(), "edql.es.url is not set");
        EDQLScrollEditorForm form = new EDQLScrollEditorForm(ide.getProject(), file, ide.getDocument(file));
        fields(form.getHeaderPanel()).get(0).setText(url);
        fields(form.getAuthPanel()).get(1).setText("");
        DataPanel place = new DataPanel();
        place.add(form.getRootPanel());
        DataContextWrapper context = new DataContextWrapper(DataManager.getInstance().getDataContext(form.getRootPanel()));
        assertTrue(EDQLActionRunnerUtils.runSingleAction(context, "GET /").isFail(), "the file's HOST");
        context.putUserData(EDQLScrollEditorForm.EDQL_SCROLL_EDITOR_KEY, form);
        ExecuteResult result = EDQLActionRunnerUtils.runSingleAction(context, "GET /");
        assertTrue(result.getSingleContent().contains("cluster_name"), result.getSingleContent());
    }

    private class DataPanel extends JPanel implements DataProvider {
        @Override
        public Object getData(String dataId) {
            return CommonDataKeys.PROJECT.is(dataId) ? ide.getProject() : CommonDataKeys.PSI_FILE.is(dataId) ? ide.getPsiFile(file) : null;
        }
    }

    private static List<JTextField> fields(Component root) {
        return find(root, JTextField.class);
    }

    private static <T> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container container) {
            for (Component child : container.getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }
}
