/*
 * Wraps the Ifelse node, exposing its expression children as one ordered list and sending EDQL
 * visitors to visitIfelse while other visitors fall back to the inherited accept.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLExpr;
import com.github.peldalor.flex.parser.psi.EDQLIfelse;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EDQLIfelseImpl extends ASTWrapperPsiElement implements EDQLIfelse {

    public EDQLIfelseImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitIfelse(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof EDQLVisitor) {
            accept((EDQLVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public List<EDQLExpr> getExprList() {
        // Direct EDQLExpr children only, in source order; nested expressions stay inside their
        // parents, and the list is empty, never null, when none exist.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, EDQLExpr.class);
    }
}
