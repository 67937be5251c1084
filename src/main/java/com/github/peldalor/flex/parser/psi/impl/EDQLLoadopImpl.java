/*
 * Wraps the Loadop node, exposing its optional double-quoted string token and sending EDQL
 * visitors to visitLoadop, other visitors to the inherited accept.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLLoadop;
import com.github.peldalor.flex.parser.psi.EDQLTypes;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EDQLLoadopImpl extends ASTWrapperPsiElement implements EDQLLoadop {

    public EDQLLoadopImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitLoadop(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof EDQLVisitor) {
            accept((EDQLVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Nullable
    public PsiElement getDoubleQuotedString() {
        // Returns the first matching child, or null when the node was parsed without a string, so
        // callers must check for null before reading its text.
        return findChildByType(EDQLTypes.DOUBLE_QUOTED_STRING);
    }
}
