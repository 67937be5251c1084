/*
 * Concrete PSI node for bindings, created by the EDQLTypes factory. accept routes EDQL visitors to
 * visitBind, and both getters read direct children only.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLBind;
import com.github.peldalor.flex.parser.psi.EDQLExpr;
import com.github.peldalor.flex.parser.psi.EDQLIdentifier0;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EDQLBindImpl extends ASTWrapperPsiElement implements EDQLBind {

    public EDQLBindImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitBind(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof EDQLVisitor) {
            accept((EDQLVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public EDQLIdentifier0 getIdentifier0() {
        // Throws if the identifier child is missing; the interface promises a non-null result.
        return findNotNullChildByClass(EDQLIdentifier0.class);
    }

    @Override
    @Nullable
    public EDQLExpr getExpr() {
        // Returns the first direct expression child, or null when the binding has no value
        // expression.
        return findChildByClass(EDQLExpr.class);
    }
}
