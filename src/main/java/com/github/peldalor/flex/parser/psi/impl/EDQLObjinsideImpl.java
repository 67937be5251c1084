/*
 * Represents the body of an EDQL object, whose direct children can include expressions, object
 * variables and a members node. Visitors are routed to visitObjinside, and every getter rescans
 * the children on each call rather than storing results.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLExpr;
import com.github.peldalor.flex.parser.psi.EDQLMembers;
import com.github.peldalor.flex.parser.psi.EDQLObjinside;
import com.github.peldalor.flex.parser.psi.EDQLObjvar;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Class EDQLObjinsideImpl.
 */
public class EDQLObjinsideImpl extends ASTWrapperPsiElement implements EDQLObjinside {

    public EDQLObjinsideImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitObjinside(this);
    }

    /**
     * Typed EDQL visitors get visitObjinside; other visitors take the generic PSI path, so both
     * kinds can traverse the tree.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof EDQLVisitor) {
            accept((EDQLVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }


    /**
     * Collects direct children only, in source order; expressions nested deeper inside those
     * children are not included, and the result is an empty list rather than null when none exist.
     */
    @Override
    public @NotNull List<EDQLExpr> getExprList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, EDQLExpr.class);
    }


    /**
     * Returns the first direct EDQLMembers child, or null if the body has none.
     */
    @Override
    public @Nullable EDQLMembers getMembers() {
        return findChildByClass(EDQLMembers.class);
    }


    /**
     * Same direct-children rule as the expression list: object variables are returned in source
     * order, with an empty list when absent.
     */
    @Override
    public @NotNull List<EDQLObjvar> getObjvarList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, EDQLObjvar.class);
    }
}
