/*
 * Registers the keyword and condition providers for basic completion; both use equally broad
 * patterns, so their items show together.
 */
package com.github.peldalor.edql.completion;

import com.intellij.codeInsight.completion.CompletionContributor;

public class EDQLCompletionContributor extends CompletionContributor {
    public EDQLCompletionContributor() {
        new EDQLKeywordCompletionProvider().addTo(this);
        new EDQLConditionCompletionProvider().addTo(this);
    }
}
