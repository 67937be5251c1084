/*
 * Base PSI class shared by all expression nodes. The factory uses it directly for EXPR nodes, and
 * each specific expression implementation extends it.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLExpr;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * A value: literal, variable, object, array, if/else or readJSON, and the base of every *_expr rule.
 */
public class EDQLExprImpl extends ASTWrapperPsiElement implements EDQLExpr {

    public EDQLExprImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitExpr(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Dispatches twice over. The cast call runs the most specific accept(EDQLVisitor)
        // overload, which a subclass may override, and any other visitor falls back to
        // ASTWrapperPsiElement's generic handling.
        if (visitor instanceof EDQLVisitor) {
            accept((EDQLVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
