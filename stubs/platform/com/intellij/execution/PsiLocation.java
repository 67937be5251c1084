// Stand-in for the IntelliJ Platform's PsiLocation: a Location that holds one PSI element.
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class PsiLocation<E extends PsiElement> extends Location<E> {
    private final E element;

    public PsiLocation(E element) {
        this.element = element;
    }

    @Override
    public E getPsiElement() {
        return element;
    }

    @Override
    public Project getProject() {
        return element.getProject();
    }
}
