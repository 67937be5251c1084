/*
 * Models an object variable in the EDQL tree, which expects exactly one bind child to be present,
 * with visitor dispatch to visitObjvar.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLBind;
import com.github.peldalor.flex.parser.psi.EDQLObjvar;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * The Class EDQLObjvarImpl.
 */
public class EDQLObjvarImpl extends ASTWrapperPsiElement implements EDQLObjvar {

    public EDQLObjvarImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitObjvar(this);
    }

    /**
     * Typed EDQL visitors get visitObjvar; any other visitor falls back to the generic PSI
     * handling.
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
     * The bind child is treated as required: findNotNullChildByClass fails instead of returning
     * null when no EDQLBind child is present.
     */
    @Override
    public @NotNull EDQLBind getBind() {
        return findNotNullChildByClass(EDQLBind.class);
    }
}
