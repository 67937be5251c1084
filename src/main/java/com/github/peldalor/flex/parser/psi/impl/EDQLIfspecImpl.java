/*
 * Wraps the Ifspec node, exposing one required expression child and sending EDQL visitors to
 * visitIfspec while other visitors use the inherited accept.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLExpr;
import com.github.peldalor.flex.parser.psi.EDQLIfspec;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class EDQLIfspecImpl extends ASTWrapperPsiElement implements EDQLIfspec {

    public EDQLIfspecImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitIfspec(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof EDQLVisitor) {
            accept((EDQLVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public EDQLExpr getExpr() {
        // Takes the first EDQLExpr child and is declared non-null, so it relies on the grammar
        // always placing an expression under this node.
        return findNotNullChildByClass(EDQLExpr.class);
    }
}
