/*
 * Tests the EDQL tool window and the New > EDQL action against one IdeStandIn booted for the whole
 * class. The tests reach both through the extensions the IDE registers, and Messages test dialogs
 * answer their prompts. The OPENER user data records the name of every opened file in opened,
 * which both tests read, so the list grows across tests. The scratch folder is deleted before
 * booting, so the tool window's list starts empty and the counts in the tests hold.
 */
package com.github.peldalor.edql.toolwindow;

import com.github.peldalor.edql.runner.actions.newfile.NewEDQLListener;
import com.github.peldalor.edql.scratch.ScratchFileSystem;
import com.intellij.idea.IdeStandIn;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.github.peldalor.edql.UiTestUtils.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The EDQL tool window and New > EDQL as plugin.xml registers them in the IDE stand-in. */
class EDQLToolWindowTest {
    @TempDir
    static Path folder;
    /** The scratch folder under the config folder that the build gives the tests. */
    static final Path scratch = Path.of(PathManager.getConfigPath(), "scratches", "edql");
    static IdeStandIn ide;
    /**
     * Copy-on-write, because names may be added by whatever thread opens a file while the test
     * thread polls the list.
     */
    static final List<String> opened = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void boot() {
        // Without this delete, scratch files from an earlier run would change the list sizes the
        // tests wait for.
        FileUtil.delete(scratch.toFile());
        ide = IdeStandIn.boot(folder);
        // Records the opened file's name instead of opening an editor.
        ide.getProject().putUserData(OpenFileDescriptor.OPENER, file -> opened.add(file.getName()));
    }

    @AfterAll
    static void dispose() {
        // Resets the static test dialogs the tests installed, so they do not outlive this class.
        Messages.setTestDialog(null);
        Messages.setTestInputDialog(null);
        ide.dispose();
    }

    @Test
    void toolWindowNewDeleteRefresh() throws Exception {
        // A plain panel receives the content: the factory's callback adds each content component
        // to it, so component 0 is the tree view panel.
        JPanel window = new JPanel();
        ((ToolWindowFactory) ide.getExtensions().extensions("toolWindow").get(0).instance())
                .createToolWindowContent(ide.getProject(), () -> content -> window.add(content.getComponent()));
        EDQLTreeViewPanel panel = (EDQLTreeViewPanel) window.getComponent(0);
        // The scratch file list is the view of the panel's scroll pane.
        JList<?> list = (JList<?>) ((JScrollPane) panel.getContent()).getViewport().getView();
        List<String> offered = new ArrayList<>();
        // New publishes from a thread of its own: the list is final once both messages have been handled on the EDT.
        AtomicInteger published = new AtomicInteger();
        // Each New press publishes once, so the counter reaches 2 after both presses.
        ide.getProject().getMessageBus().connect().subscribe(NewEDQLListener.TOPIC, published::incrementAndGet);
        // First press: accepts the suggested name and records it, showing that query is offered
        // when no scratch exists.
        Messages.setTestInputDialog((message, initial, validator) -> {
            offered.add(initial);
            return initial;
        });
        click(panel, 0);
        // Second press: query.edql now exists, so the validator rejects that name, a blank name
        // and a slash, and accepts orders.
        Messages.setTestInputDialog((message, initial, validator) -> {
            InputValidatorEx rules = (InputValidatorEx) validator;
            assertEquals("Scratch file query.edql already exists", rules.getErrorText("query"));
            assertEquals("Enter a file name", rules.getErrorText(" "));
            assertEquals("A scratch file name cannot contain / or \\", rules.getErrorText("a/b"));
            assertNull(rules.getErrorText("orders"));
            return "orders";
        });
        click(panel, 0);
        waitFor(() -> list.getModel().getSize() == 2);
        assertEquals(List.of("query.edql"), offered);
        waitFor(() -> opened.containsAll(List.of("query.edql", "orders.edql")));
        waitFor(() -> published.get() == 2);
        // An empty task run to completion on the EDT means every event queued before it, including
        // the list updates, has been handled.
        SwingUtilities.invokeAndWait(() -> {});

        // Index 0 is orders.edql, as the confirmation text below shows.
        list.setSelectedIndex(0);
        // The first Delete is cancelled and must leave both files; the second confirms only when
        // the message names orders.edql, and any other text cancels.
        Messages.setTestDialog(message -> Messages.CANCEL);
        click(panel, 1);
        Messages.setTestDialog(message -> message.equals("Delete files: orders.edql") ? Messages.OK : Messages.CANCEL);
        click(panel, 1);
        waitFor(() -> list.getModel().getSize() == 1);

        // The file is created straight in the scratch folder, outside the tool window, so only
        // Refresh (button 2) makes the list show it.
        ScratchFileSystem scratches = new ScratchFileSystem(scratch);
        scratches.createEmptyFile("health.edql");
        click(panel, 2);
        waitFor(() -> list.getModel().getSize() == 2);
    }

    @Test
    void newEdqlFromTemplateOpensAndParses() {
        // Takes the action plugin.xml adds to NewGroup and calls it with a data context that gives
        // the project and the project folder as the target file.
        AnAction action = (AnAction) ide.getExtensions().extensions("action").stream()
                .filter(e -> "NewGroup".equals(e.attribute("group-id"))).findFirst().orElseThrow().instance();
        // Answering health makes the template create health.edql in the folder, which the opener
        // then records.
        Messages.setTestInputDialog((message, initial, validator) -> "health");
        action.actionPerformed(new AnActionEvent(id -> CommonDataKeys.PROJECT.is(id) ? ide.getProject()
                : CommonDataKeys.VIRTUAL_FILE.is(id) ? ide.getFolder() : null, new Presentation(), "NewGroup"));
        assertTrue(opened.contains("health.edql"));
        PsiFile file = ide.getPsiFile(ide.findFile("health.edql"));
        // The template text holds a GET request and parses without a single error element.
        assertTrue(file.getText().contains("GET"));
        assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    }

    /**
     * Buttons are addressed by position on the toolbar: the tests use 0 for New, 1 for Delete and
     * 2 for Refresh.
     */
    static void click(EDQLTreeViewPanel panel, int button) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ActionToolbar toolbar = (ActionToolbar) panel.getToolbar();
            // Refreshes the actions before pressing, so the button states follow the current
            // selection.
            toolbar.updateActionsImmediately();
            ((AbstractButton) toolbar.getComponent().getComponent(button)).doClick();
        });
    }
}
