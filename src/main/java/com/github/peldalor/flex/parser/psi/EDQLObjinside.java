/*
 * PSI view of an object's body. Direct expressions, an optional members node and objvar nodes can
 * all appear in it side by side.
 */
package com.github.peldalor.flex.parser.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EDQLObjinside extends PsiElement {

    @NotNull
    List<EDQLExpr> getExprList();

    @Nullable
    EDQLMembers getMembers();

    @NotNull
    List<EDQLObjvar> getObjvarList();
}
