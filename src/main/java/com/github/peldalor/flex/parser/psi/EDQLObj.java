/*
 * PSI view of an object whose inner content node may be absent.
 */
package com.github.peldalor.flex.parser.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface EDQLObj extends PsiElement {

    @Nullable
    EDQLObjinside getObjinside();
}
