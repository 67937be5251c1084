// Stand-in for the IntelliJ Platform's CompletionParameters: the leaf at the caret (in the copy of
// the file holding the dummy identifier) and the caret offset.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;

public class CompletionParameters {
    private final PsiElement position;
    private final int offset;

    public CompletionParameters(PsiElement position, int offset) {
        this.position = position;
        this.offset = offset;
    }

    public PsiElement getPosition() {
        return position;
    }

    public int getOffset() {
        return offset;
    }
}
