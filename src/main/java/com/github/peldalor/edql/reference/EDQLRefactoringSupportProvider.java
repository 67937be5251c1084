/*
 * Offers in-place rename only for EDQLIdentifier0 elements; null or any other element gets false.
 */
package com.github.peldalor.edql.reference;

import com.github.peldalor.flex.parser.psi.EDQLIdentifier0;
import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.psi.PsiElement;

import java.util.Objects;

public class EDQLRefactoringSupportProvider extends RefactoringSupportProvider {
    @Override
    public boolean isMemberInplaceRenameAvailable(PsiElement element, PsiElement context) {
        if (Objects.isNull(element)) return false;
        return element instanceof EDQLIdentifier0;
    }
}
