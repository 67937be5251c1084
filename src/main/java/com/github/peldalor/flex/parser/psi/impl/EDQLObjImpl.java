/*
 * Wraps an object node of the EDQL tree, routing visitors to visitObj and exposing its optional
 * body child for callers that walk into the object.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLObj;
import com.github.peldalor.flex.parser.psi.EDQLObjinside;
import com.github.peldalor.flex.parser.psi.EDQLVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Class EDQLObjImpl.
 */
public class EDQLObjImpl extends ASTWrapperPsiElement implements EDQLObj {

    public EDQLObjImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull EDQLVisitor visitor) {
        visitor.visitObj(this);
    }

    /**
     * EDQL visitors reach visitObj through the typed overload; any other visitor falls back to
     * generic PSI handling, so platform tree walkers still visit this node.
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
     * Looks only at direct children and returns the first EDQLObjinside found, or null when there
     * is none.
     */
    @Override
    public @Nullable EDQLObjinside getObjinside() {
        return findChildByClass(EDQLObjinside.class);
    }
}
