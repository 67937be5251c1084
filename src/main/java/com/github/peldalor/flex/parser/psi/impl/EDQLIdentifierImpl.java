/*
 * Abstract PSI base for identifier nodes that takes its references from the platform's registered
 * reference providers rather than building them itself.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLIdentifier0;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

import org.jetbrains.annotations.NotNull;

public abstract class EDQLIdentifierImpl extends ASTWrapperPsiElement implements EDQLIdentifier0 {
    public EDQLIdentifierImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    public PsiReference[] getReferences() {
        // The result depends only on which registered providers match this element.
        return ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }
}
