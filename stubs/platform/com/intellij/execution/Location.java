// Stand-in for the IntelliJ Platform's Location: a PSI element a run is made from.
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class Location<E extends PsiElement> {
    public abstract E getPsiElement();

    public abstract Project getProject();

    public VirtualFile getVirtualFile() {
        PsiFile file = getPsiElement().getContainingFile();
        return file == null ? null : file.getVirtualFile();
    }
}
