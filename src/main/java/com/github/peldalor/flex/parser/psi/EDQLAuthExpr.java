/*
 * PSI view of an auth expression whose required operand is a double-quoted string token.
 */
package com.github.peldalor.flex.parser.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface EDQLAuthExpr extends EDQLExpr {

    @NotNull
    PsiElement getDoubleQuotedString();
}
