/*
 * PSI view of a binding: a required identifier paired with a value expression that is null when
 * the node has none.
 */
package com.github.peldalor.flex.parser.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EDQLBind extends PsiElement {

    @NotNull
    EDQLIdentifier0 getIdentifier0();

    @Nullable
    EDQLExpr getExpr();
}
