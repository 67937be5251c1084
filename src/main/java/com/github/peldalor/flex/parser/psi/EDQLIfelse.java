/*
 * PSI view of an if/else construct that exposes every direct child expression as one ordered list.
 */
package com.github.peldalor.flex.parser.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface EDQLIfelse extends PsiElement {

    @NotNull
    List<EDQLExpr> getExprList();
}
