/*
 * Groups parameter nodes of the EDQL tree, dispatching visitors to visitParams and listing its
 * EDQLParam children on demand.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLParam;
import com.github.peldalor.flex.parser.psi.EDQLParams;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Class EDQLParamsImpl.
 */
public class EDQLParamsImpl extends ASTWrapperPsiElement implements EDQLParams {

    public EDQLParamsImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitParams(this);
    }

    /**
     * Typed EDQL visitors get visitParams; other visitors take the generic PSI path so both kinds
     * can traverse the tree.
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
     * Only direct EDQLParam children are returned, in source order, and the list is rebuilt on
     * each call; an empty parameter group yields an empty list, not null.
     */
    @Override
    public @NotNull List<EDQLParam> getParamList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, EDQLParam.class);
    }
}
