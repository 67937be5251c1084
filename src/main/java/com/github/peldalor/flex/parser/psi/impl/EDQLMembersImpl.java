/*
 * Wraps the Members node as a container of EDQLMember elements, listing them in order and sending
 * EDQL visitors to visitMembers, other visitors to the inherited accept.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLMember;
import com.github.peldalor.flex.parser.psi.EDQLMembers;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EDQLMembersImpl extends ASTWrapperPsiElement implements EDQLMembers {

    public EDQLMembersImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitMembers(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof EDQLVisitor) {
            accept((EDQLVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public List<EDQLMember> getMemberList() {
        // Only direct children are returned, in source order; tokens and other non-member children
        // are skipped, and an empty container yields an empty list.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, EDQLMember.class);
    }
}
