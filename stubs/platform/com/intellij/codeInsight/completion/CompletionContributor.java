// Stand-in for the IntelliJ Platform's CompletionContributor: providers registered with extend()
// run when their pattern accepts the completion position.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public abstract class CompletionContributor {
    private record Extension(CompletionType type, ElementPattern<? extends PsiElement> place,
                             CompletionProvider<CompletionParameters> provider) {
    }

    private final List<Extension> extensions = new ArrayList<>();

    public final void extend(CompletionType type, ElementPattern<? extends PsiElement> place,
                             CompletionProvider<CompletionParameters> provider) {
        extensions.add(new Extension(type, place, provider));
    }

    /** Runs the basic-completion providers whose pattern accepts the position. */
    public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
        for (Extension extension : extensions) {
            ProcessingContext context = new ProcessingContext();
            if (extension.type() == CompletionType.BASIC && extension.place().accepts(parameters.getPosition(), context)) {
                extension.provider().addCompletionVariants(parameters, context, result);
            }
        }
    }
}
