/*
 * PSI node for a member, built on ASTWrapperPsiElement rather than the expression base. It exposes
 * its first EDQLExpr child and answers both EDQL and generic visitors.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLExpr;
import com.github.peldalor.flex.parser.psi.EDQLMember;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EDQLMemberImpl extends ASTWrapperPsiElement implements EDQLMember {

    public EDQLMemberImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitMember(this);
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
    @Nullable
    public EDQLExpr getExpr() {
        // Returns the first EDQLExpr child, or null when the member has none, so callers must
        // check for null.
        return findChildByClass(EDQLExpr.class);
    }
}
