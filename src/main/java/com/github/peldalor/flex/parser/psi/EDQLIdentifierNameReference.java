package com.github.peldalor.flex.parser.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;

import org.jetbrains.annotations.NotNull;

/**
 * The reference of an identifier to itself: the name it declares or uses.
 */
public class EDQLIdentifierNameReference extends PsiReferenceBase<PsiElement> {

    public EDQLIdentifierNameReference(@NotNull EDQLIdentifier0 element) {
        super(element, TextRange.from(0, element.getTextLength()));
    }

    @Override
    public PsiElement resolve() {
        return getElement();
    }
}
