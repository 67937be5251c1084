// Stand-in for the IntelliJ Platform's LookupElementDecorator: wraps an item to give it an insert
// handler.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;

/**
 * Only the lookup string is taken from the delegate, unlike the real decorator, which also
 * forwards rendering and the delegate's other item properties.
 */
public class LookupElementDecorator<T extends LookupElement> extends LookupElement {
    private final T delegate;
    private final InsertHandler<? super LookupElementDecorator<T>> insertHandler;

    private LookupElementDecorator(T delegate, InsertHandler<? super LookupElementDecorator<T>> insertHandler) {
        this.delegate = delegate;
        this.insertHandler = insertHandler;
    }

    public static <T extends LookupElement> LookupElementDecorator<T> withInsertHandler(
            T element, InsertHandler<? super LookupElementDecorator<T>> insertHandler) {
        return new LookupElementDecorator<>(element, insertHandler);
    }

    public T getDelegate() {
        return delegate;
    }

    @Override
    public String getLookupString() {
        return delegate.getLookupString();
    }

    @Override
    public void handleInsert(InsertionContext context) {
        insertHandler.handleInsert(context, this);
    }
}
