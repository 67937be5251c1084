// Stand-in for the IntelliJ Platform's CompletionResultSet: keeps the items whose lookup string
// starts with the typed prefix (ignoring case).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.function.Consumer;

public class CompletionResultSet {
    private final String prefix;
    private final Consumer<? super LookupElement> consumer;

    public CompletionResultSet(String prefix, Consumer<? super LookupElement> consumer) {
        this.prefix = prefix;
        this.consumer = consumer;
    }

    public void addElement(LookupElement element) {
        if (element.getLookupString().regionMatches(true, 0, prefix, 0, prefix.length())) {
            consumer.accept(element);
        }
    }
}
