/*
 * Represents one parameter in the EDQL tree, pairing a required identifier child with an optional
 * expression child. The identifier is of type EDQLIdentifier0, which EDQLNamedElementImpl
 * implements, so it can carry name references.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLExpr;
import com.github.peldalor.flex.parser.psi.EDQLIdentifier0;
import com.github.peldalor.flex.parser.psi.EDQLParam;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Class EDQLParamImpl.
 */
public class EDQLParamImpl extends ASTWrapperPsiElement implements EDQLParam {

    public EDQLParamImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitParam(this);
    }

    /**
     * Typed EDQL visitors get visitParam; any other visitor falls back to generic PSI handling.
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
     * The identifier is required: findNotNullChildByClass fails rather than returning null if no
     * EDQLIdentifier0 child exists.
     */
    @Override
    public @NotNull EDQLIdentifier0 getIdentifier0() {
        return findNotNullChildByClass(EDQLIdentifier0.class);
    }


    /**
     * The expression is optional and returns null when the parameter has no EDQLExpr child.
     */
    @Override
    public @Nullable EDQLExpr getExpr() {
        return findChildByClass(EDQLExpr.class);
    }
}
