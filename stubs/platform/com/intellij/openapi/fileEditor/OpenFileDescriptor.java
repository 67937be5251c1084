// Stand-in for the IntelliJ Platform's OpenFileDescriptor: navigate opens the file in the editor of
// the stand-in's window, which puts its opener in the project's user data (OPENER).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Consumer;

public class OpenFileDescriptor {
    public static final Key<Consumer<VirtualFile>> OPENER = Key.create("OpenFileDescriptor.opener");

    private final Project project;
    private final VirtualFile file;

    public OpenFileDescriptor(Project project, VirtualFile file) {
        this.project = project;
        this.file = file;
    }

    public void navigate(boolean requestFocus) {
        Consumer<VirtualFile> opener = project.getUserData(OPENER);
        if (opener != null) {
            opener.accept(file);
        }
    }
}
