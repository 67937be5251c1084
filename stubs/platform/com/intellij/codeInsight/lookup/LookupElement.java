// Stand-in for the IntelliJ Platform's LookupElement: one completion item.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;

public abstract class LookupElement {
    public abstract String getLookupString();

    public void handleInsert(InsertionContext context) {
    }

    @Override
    public String toString() {
        return getLookupString();
    }
}
