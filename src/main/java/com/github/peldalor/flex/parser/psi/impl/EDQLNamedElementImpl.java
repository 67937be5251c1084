/*
 * Supplies reference resolution for EDQL identifier elements: each element yields an
 * EDQLIdentifierNameReference wrapping itself, and the array form adds references from registered
 * platform providers behind it.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLIdentifier0;
import com.github.peldalor.flex.parser.psi.EDQLIdentifierNameReference;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;

/**
 * The Class EDQLNamedElementImpl.
 */
public abstract class EDQLNamedElementImpl extends ASTWrapperPsiElement implements EDQLIdentifier0 {

    public EDQLNamedElementImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * A new reference object is created on every call; nothing is cached on the element.
     */
    public PsiReference getReference() {
        return new EDQLIdentifierNameReference(this);
    }


    public PsiReference @NotNull [] getReferences() {
        // Prepending keeps the name reference at index 0, so with two provider results the
        // returned array holds three entries.
        PsiReference[] referencesFromProviders = ReferenceProvidersRegistry.getReferencesFromProviders(this);
        return ArrayUtil.prepend(new EDQLIdentifierNameReference(this), referencesFromProviders);
    }
}
