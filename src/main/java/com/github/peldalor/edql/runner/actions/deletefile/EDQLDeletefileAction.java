/*
 * Deletes the scratch EDQL files selected in the tree panel, after the user confirms in a dialog.
 * Afterwards it publishes one NewEDQLListener event on the project's message bus. update enables
 * the action only when the panel is present and has a selection.
 */
package com.github.peldalor.edql.runner.actions.deletefile;

import com.github.peldalor.edql.runner.actions.newfile.NewEDQLListener;
import com.github.peldalor.edql.scratch.ScratchFileSystem;
import com.github.peldalor.edql.scratch.ScratchService;
import com.github.peldalor.edql.toolwindow.EDQLTreeViewPanel;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

public class EDQLDeletefileAction extends AnAction implements Toggleable {
    public EDQLDeletefileAction() {
        super(AllIcons.General.Remove);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        EDQLTreeViewPanel panel = EDQLTreeViewPanel.EDQL_PANEL_DATA_KEY.getData(e.getDataContext());
        if (project == null || panel == null) return;
        List<VirtualFile> selectedFiles = panel.getSelectedFiles();
        if (CollectionUtils.isEmpty(selectedFiles)) return;
        // Names are joined with a bare comma, so two files show as "a.edql,b.edql" in the prompt.
        String fileNames = selectedFiles.stream()
                .map(VirtualFile::getName).collect(Collectors.joining(","));
        int answer = Messages.showOkCancelDialog(
                project,
                "Delete files: " + fileNames,
                "Delete EDQL",
                "&Delete",
                "&Cancel",
                UIUtil.getQuestionIcon()
        );
        // Cancel, or closing the dialog, returns without deleting anything.
        if (answer != Messages.OK) return;

        // The scratch file system comes from the application-level service, and files are deleted
        // by name, not by path.
        ScratchFileSystem fileSystem = ApplicationManager.getApplication().getService(ScratchService.class).getFileSystem();
        for (VirtualFile selectedFile : selectedFiles) {
            fileSystem.deleteFile(selectedFile.getName());
        }
        // The event is published once, after all deletions.
        project.getMessageBus().syncPublisher(NewEDQLListener.TOPIC).handle();
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        // Disabled by default, so a missing panel or empty selection leaves the action
        // unavailable.
        presentation.setEnabled(false);
        EDQLTreeViewPanel panel = EDQLTreeViewPanel.EDQL_PANEL_DATA_KEY.getData(e.getDataContext());
        if (Objects.isNull(panel)) return;
        List<VirtualFile> selectedFiles = panel.getSelectedFiles();
        if (CollectionUtils.isNotEmpty(selectedFiles)) {
            presentation.setEnabled(true);
        }
    }
}
