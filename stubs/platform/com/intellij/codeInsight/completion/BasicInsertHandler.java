// Stand-in for the IntelliJ Platform's BasicInsertHandler: an insert handler that adds nothing.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public class BasicInsertHandler<T extends LookupElement> implements InsertHandler<T> {
    @Override
    public void handleInsert(InsertionContext context, T item) {
    }
}
