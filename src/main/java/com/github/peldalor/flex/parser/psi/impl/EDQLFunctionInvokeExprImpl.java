/*
 * PSI node for a function call expression that exposes the call's EDQLIdentifier0 child and its
 * EDQLExpr children. It routes visitors by double dispatch. Because it extends EDQLExprImpl, a
 * call can itself appear in another node's expression list.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLExpr;
import com.github.peldalor.flex.parser.psi.EDQLFunctionInvokeExpr;
import com.github.peldalor.flex.parser.psi.EDQLIdentifier0;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EDQLFunctionInvokeExprImpl extends EDQLExprImpl implements EDQLFunctionInvokeExpr {

    public EDQLFunctionInvokeExprImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitFunctionInvokeExpr(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // An EDQLVisitor gets the call-specific visitFunctionInvokeExpr callback; any other
        // visitor falls back to the generic element handling.
        if (visitor instanceof EDQLVisitor) {
            accept((EDQLVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public EDQLIdentifier0 getIdentifier0() {
        return findNotNullChildByClass(EDQLIdentifier0.class);
    }

    @Override
    @NotNull
    public List<EDQLExpr> getExprList() {
        // This returns direct children only, in tree order, and an empty list when the call has no
        // argument expressions.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, EDQLExpr.class);
    }
}
