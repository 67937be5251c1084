// Stand-in for the IntelliJ Platform's CreateFileFromTemplateAction: an action of the New menu that
// asks a name and kind with the dialog its subclass builds, copies the kind's internal file template
// (resource fileTemplates/internal/<template>.<extension>.ft, for a registered file type's extension)
// to <name>.<extension> in the data context's folder (VIRTUAL_FILE) and opens the new file; an
// existing file of that name is refused with a message.
package com.intellij.ide.actions;

import com.intellij.idea.WriteCommand;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.Icon;

/**
 * Takes the first registered file type whose extension has a template resource for the chosen
 * kind, then copies that resource byte for byte to the new file, whereas the platform's file
 * templates fill in variables such as the file's name.
 */
public abstract class CreateFileFromTemplateAction extends AnAction {
    protected CreateFileFromTemplateAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    protected abstract void buildDialog(Project project, PsiDirectory directory, CreateFileFromTemplateDialog.Builder builder);

    protected abstract String getActionName(PsiDirectory directory, String newName, String templateName);

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        VirtualFile folder = e.getDataContext().getData(CommonDataKeys.VIRTUAL_FILE);
        if (project == null || folder == null) {
            return;
        }
        PsiDirectory directory = PsiManager.getInstance(project).findDirectory(folder);
        CreateFileFromTemplateDialog.Builder builder = new CreateFileFromTemplateDialog.Builder();
        buildDialog(project, directory, builder);
        String[] nameAndTemplate = builder.show();
        if (nameAndTemplate == null) {
            return;
        }
        String name = nameAndTemplate[0];
        for (FileType type : FileTypeRegistry.getInstance().getRegisteredFileTypes()) {
            String extension = "." + type.getDefaultExtension();
            URL template = getClass().getResource("/fileTemplates/internal/" + nameAndTemplate[1] + extension + ".ft");
            if (template != null) {
                Path path = Path.of(folder.getPath(), name.endsWith(extension) ? name : name + extension);
                if (Files.exists(path)) {
                    Messages.showErrorDialog("File " + path.getFileName() + " already exists", "Cannot Create File");
                    return;
                }
                WriteCommand.run(project, getActionName(directory, name, nameAndTemplate[1]), () -> {
                    try (InputStream in = template.openStream()) {
                        Files.copy(in, path);
                    } catch (IOException ex) {
                        throw new UncheckedIOException(ex);
                    }
                });
                new OpenFileDescriptor(project, folder.getFileSystem().refreshAndFindFileByPath(path.toString())).navigate(true);
                return;
            }
        }
    }
}
