/*
 * Backs the identifier node of the parsed tree with a PSI element that exposes its identifier
 * token and hands naming, key, value and presentation queries to EDQLPsiImplUtils, so that logic
 * lives in one shared helper. Visitor dispatch sends EDQL visitors to visitIdentifier0 and every
 * other visitor to the inherited accept.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLIdentifier0;
import com.github.peldalor.flex.parser.psi.EDQLTypes;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class EDQLIdentifier0Impl extends EDQLNamedElementImpl implements EDQLIdentifier0 {

    public EDQLIdentifier0Impl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitIdentifier0(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        // Language-aware visitors get the typed callback, while generic platform visitors fall
        // through to the superclass, so both kinds can walk the same tree.
        if (visitor instanceof EDQLVisitor) {
            accept((EDQLVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public PsiElement getIdentifier() {
        return findNotNullChildByType(EDQLTypes.IDENTIFIER);
    }

    public String getKey() {
        return EDQLPsiImplUtils.getKey(this);
    }

    public String getValue() {
        return EDQLPsiImplUtils.getValue(this);
    }

    public String getName() {
        return EDQLPsiImplUtils.getName(this);
    }

    public PsiElement setName(String newName) {
        return EDQLPsiImplUtils.setName(this, newName);
    }

    public PsiElement getNameIdentifier() {
        return EDQLPsiImplUtils.getNameIdentifier(this);
    }

    public ItemPresentation getPresentation() {
        return EDQLPsiImplUtils.getPresentation(this);
    }
}
