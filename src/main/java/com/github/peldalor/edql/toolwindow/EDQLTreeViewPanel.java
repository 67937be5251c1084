/*
 * Lists the scratch files of the application-wide ScratchService, drawing each one by its file
 * name. It also answers data-context lookups with itself and the project, so the toolbar actions
 * can read the selection. The list model is the panel's only state. reload clears it and refills
 * it from disk, first in the constructor and then on each message of the topic.
 */
package com.github.peldalor.edql.toolwindow;

import com.github.peldalor.edql.runner.actions.deletefile.EDQLDeletefileAction;
import com.github.peldalor.edql.runner.actions.newfile.NewEDQLListener;
import com.github.peldalor.edql.runner.actions.newfile.NewFileAction;
import com.github.peldalor.edql.runner.actions.refresh.EDQLRefreshAction;
import com.github.peldalor.edql.scratch.ScratchService;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;

/**
 * The EDQL tool window: the scratch files, opened on double click, with New, Delete and Refresh on
 * its toolbar. Reloads on every NewEDQLListener.TOPIC message of the project.
 */
public class EDQLTreeViewPanel extends SimpleToolWindowPanel implements DataProvider {
    /**
     * Key under which getData hands out this panel, so actions run from its toolbar can reach
     * getSelectedFiles.
     */
    public static final DataKey<EDQLTreeViewPanel> EDQL_PANEL_DATA_KEY = DataKey.create("EDQL.TreeViewPanel");

    private final Project project;
    private final DefaultListModel<VirtualFile> files = new DefaultListModel<>();
    private final JBList<VirtualFile> fileList = new JBList<>(files);

    public EDQLTreeViewPanel(Project project) {
        super(true, true);
        this.project = project;
        DefaultListCellRenderer renderer = new DefaultListCellRenderer();
        // Delegates to a default renderer but passes the file name, so a cell shows the name
        // rather than the VirtualFile's toString.
        fileList.setCellRenderer((list, file, index, selected, focus) ->
                renderer.getListCellRendererComponent(list, file.getName(), index, selected, focus));
        fileList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                VirtualFile file = fileList.getSelectedValue();
                // Only a double click with a selected file opens it; navigate(true) also moves
                // focus to the editor.
                if (e.getClickCount() == 2 && file != null) {
                    new OpenFileDescriptor(project, file).navigate(true);
                }
            }
        });
        DefaultActionGroup group = new DefaultActionGroup(new NewFileAction(), new EDQLDeletefileAction(), new EDQLRefreshAction());
        ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("EDQLToolWindow", group, true);
        // The toolbar's actions take their data context from this panel, so the lookups they make
        // are answered by getData below.
        toolbar.setTargetComponent(this);
        setToolbar(toolbar.getComponent());
        setContent(new JBScrollPane(fileList));
        // Messages may arrive on any thread, so the reload is posted to the Swing thread, where
        // the list model has to be changed.
        project.getMessageBus().connect().subscribe(NewEDQLListener.TOPIC,
                () -> ApplicationManager.getApplication().invokeLater(this::reload));
        reload();
    }

    private void reload() {
        // Clears first so files deleted on disk drop out of the list; the refill keeps the sorted
        // order of getScratchFiles.
        files.clear();
        ApplicationManager.getApplication().getService(ScratchService.class).getFileSystem()
                .getScratchFiles().forEach(files::addElement);
    }

    public List<VirtualFile> getSelectedFiles() {
        return fileList.getSelectedValuesList();
    }

    @Override
    public Object getData(String dataId) {
        if (EDQL_PANEL_DATA_KEY.is(dataId)) {
            return this;
        }
        // Any other key gets null, which lets the lookup fall through to the surrounding context.
        return CommonDataKeys.PROJECT.is(dataId) ? project : null;
    }
}
