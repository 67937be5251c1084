/*
 * Attaches one EDQLIdentifierReference to every EDQLIdentifier0 element, so that reference's
 * file-wide resolution runs wherever the platform asks such an element for its references.
 */
package com.github.peldalor.edql.reference;

import com.github.peldalor.flex.parser.psi.EDQLIdentifier0;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public class EDQLReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        // Register the reference provider with the registrar
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(EDQLIdentifier0.class),
                new PsiReferenceProvider() {
                    @NotNull
                    @Override
                    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
                        // The range is the element's text range moved left by its text offset,
                        // giving coordinates relative to the element: an element spanning 120 to
                        // 128 whose text offset is 120 gets the range 0 to 8.
                        return new PsiReference[]{
                                new EDQLIdentifierReference(element, element.getTextRange().shiftRight(-element.getTextOffset()))
                        };
                    }
                });
    }
}
