/*
 * Wraps the Importop node, exposing its double-quoted string token and sending EDQL visitors to
 * visitImportop, other visitors to the inherited accept.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLImportop;
import com.github.peldalor.flex.parser.psi.EDQLTypes;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class EDQLImportopImpl extends ASTWrapperPsiElement implements EDQLImportop {

    public EDQLImportopImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitImportop(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof EDQLVisitor) {
            accept((EDQLVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public PsiElement getDoubleQuotedString() {
        // Non-null by contract, unlike the same getter on the Loadop node, so callers may use the
        // token directly; the grammar must always emit the string here.
        return findNotNullChildByType(EDQLTypes.DOUBLE_QUOTED_STRING);
    }
}
