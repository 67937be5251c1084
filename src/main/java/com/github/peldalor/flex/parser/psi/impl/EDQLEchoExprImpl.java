/*
 * Concrete PSI node for echo expressions. It extends EDQLExprImpl, and accept routes EDQL visitors
 * to visitEchoExpr.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLEchoExpr;
import com.github.peldalor.flex.parser.psi.EDQLExpr;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EDQLEchoExprImpl extends EDQLExprImpl implements EDQLEchoExpr {

    public EDQLEchoExprImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitEchoExpr(this);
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
    @Nullable
    public EDQLExpr getExpr() {
        // Returns the first direct expression child, or null. Only children are searched, so the
        // echo node itself is never returned.
        return findChildByClass(EDQLExpr.class);
    }
}
