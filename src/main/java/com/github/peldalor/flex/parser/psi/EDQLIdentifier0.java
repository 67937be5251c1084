/*
 * Named PSI node around a required identifier token; because it is a PsiNameIdentifierOwner,
 * platform features such as rename can treat it as a declared name.
 */
package com.github.peldalor.flex.parser.psi;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;

import org.jetbrains.annotations.NotNull;

public interface EDQLIdentifier0 extends PsiNameIdentifierOwner {

    @NotNull
    PsiElement getIdentifier();

    String getKey();

    String getValue();

    ItemPresentation getPresentation();
}
