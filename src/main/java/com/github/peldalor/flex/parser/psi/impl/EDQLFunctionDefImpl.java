/*
 * Concrete PSI node for function definitions, created by the EDQLTypes factory. It is not an
 * expression, so accept routes EDQL visitors to visitFunctionDef, which falls back to
 * visitPsiElement.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLFunctionDef;
import com.github.peldalor.flex.parser.psi.EDQLIdentifier0;
import com.github.peldalor.flex.parser.psi.EDQLParams;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EDQLFunctionDefImpl extends ASTWrapperPsiElement implements EDQLFunctionDef {

    public EDQLFunctionDefImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitFunctionDef(this);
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
    public EDQLIdentifier0 getIdentifier0() {
        // Throws if the name identifier child is missing; the interface promises a non-null
        // result.
        return findNotNullChildByClass(EDQLIdentifier0.class);
    }

    @Override
    @Nullable
    public EDQLParams getParams() {
        // Null when no params child was parsed, so callers must handle null rather than expect an
        // empty parameter list.
        return findChildByClass(EDQLParams.class);
    }
}
