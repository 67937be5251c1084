/*
 * Concrete PSI node for auth expressions; as an EDQLExprImpl, it is found wherever expressions are
 * collected. accept routes EDQL visitors to visitAuthExpr.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLAuthExpr;
import com.github.peldalor.flex.parser.psi.EDQLTypes;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class EDQLAuthExprImpl extends EDQLExprImpl implements EDQLAuthExpr {

    public EDQLAuthExprImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitAuthExpr(this);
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
    public PsiElement getDoubleQuotedString() {
        // Searches direct children by token type and throws if none is found, so parsing must
        // attach the string token to this node.
        return findNotNullChildByType(EDQLTypes.DOUBLE_QUOTED_STRING);
    }
}
