/*
 * Creates a new EDQL scratch file from a toolbar button. It proposes a free default name, asks for
 * a name that the scratch file system validates, creates the empty file, opens it in an editor and
 * notifies project subscribers of NewEDQLListener.TOPIC. The name check, creation and file lookup
 * all go through the same file system taken from the application-level ScratchService.
 */
package com.github.peldalor.edql.runner.actions.newfile;

import com.github.peldalor.edql.scratch.ScratchFileSystem;
import com.github.peldalor.edql.scratch.ScratchService;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;

import java.util.Objects;
import java.util.stream.IntStream;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewFileAction extends AnAction {
    public static final String DEFAULT_FILE_NAME = "query.edql";

    public NewFileAction() {
        super(AllIcons.General.Add);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Without a project there is no editor to open and no bus to publish on, so the action
        // does nothing.
        Project project = e.getDataContext().getData(PlatformDataKeys.PROJECT);
        if (Objects.isNull(project)) {
            return;
        }
        ScratchFileSystem fileSystem = ApplicationManager.getApplication().getService(ScratchService.class).getFileSystem();
        String defaultFileName = getDefaultFileName(fileSystem);
        String fileName = Messages.showInputDialog("New EDQL",
                "New EDQL",
                null,
                defaultFileName,
                new InputValidatorEx() {
                    @Override
                    public @Nullable @NlsContexts.DetailedDescription String getErrorText(@NonNls String inputString) {
                        return fileSystem.checkIfUserCanCreateScratchWithName(inputString);
                    }

                    @Override
                    public boolean checkInput(@NlsSafe String inputString) {
                        return StringUtils.isBlank(fileSystem.checkIfUserCanCreateScratchWithName(inputString));
                    }

                    @Override
                    public boolean canClose(@NlsSafe String inputString) {
                        return true;
                    }
                });
        // Cancel yields null, which isBlank treats like an empty entry, so no file is created.
        if (StringUtils.isBlank(fileName)) {
            return;
        }
        // Appends the extension only when it is missing, so "report" becomes "report.edql" while
        // "report.edql" stays as is.
        if (!StringUtils.endsWith(fileName, ".edql")) {
            fileName += ".edql";
        }
        fileSystem.createEmptyFile(fileName);
        // The lambda needs an effectively final copy because fileName may have been reassigned
        // above.
        String finalFileName = fileName;
        // Opening is queued on the UI thread and requests focus for the new editor.
        ApplicationManager.getApplication().invokeLater(() -> new OpenFileDescriptor(project, fileSystem.virtualFileBy(finalFileName)).navigate(true));
        // Subscribers are notified on a separate thread, after the file has been created.
        new Thread(() -> project.getMessageBus().syncPublisher(NewEDQLListener.TOPIC).handle()).start();
    }

    /**
     * If query.edql is taken, tries query1.edql through query98.edql (the range end is exclusive)
     * and returns the first free one; when all of them exist it falls back to query.edql.
     */
    private @NotNull String getDefaultFileName(ScratchFileSystem fileSystem) {
        if (!fileSystem.scratchFileExists(DEFAULT_FILE_NAME)) {
            return DEFAULT_FILE_NAME;
        }
        return IntStream.range(1, 99)
                .filter((i) -> !fileSystem.scratchFileExists(buildFilename(i)))
                .mapToObj(this::buildFilename)
                .findFirst().orElse(DEFAULT_FILE_NAME);
    }

    private @NotNull String buildFilename(int i) {
        return "query" + i + ".edql";
    }
}
