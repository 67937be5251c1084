/*
 * Models an outer variable node holding any number of bind children, with visitor dispatch to
 * visitOutervar and a getter that lists those binds.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLBind;
import com.github.peldalor.flex.parser.psi.EDQLOutervar;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Class EDQLOutervarImpl.
 */
public class EDQLOutervarImpl extends ASTWrapperPsiElement implements EDQLOutervar {

    public EDQLOutervarImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitOutervar(this);
    }

    /**
     * Typed EDQL visitors get visitOutervar; other visitors take the generic PSI path so platform
     * walkers still reach this node.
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
     * Gathers only direct EDQLBind children, in source order; with no binds the result is an empty
     * list, so callers need no null check.
     */
    @Override
    public @NotNull List<EDQLBind> getBindList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, EDQLBind.class);
    }
}
