/*
 * Common supertype of every EDQL expression node, so lists and accessors can hold any expression
 * kind.
 */
package com.github.peldalor.flex.parser.psi;

import com.intellij.psi.PsiElement;

public interface EDQLExpr extends PsiElement {
}
