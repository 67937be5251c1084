// Stand-in for the IntelliJ Platform's LookupElementBuilder: a plain-text item, optionally bold.
package com.intellij.codeInsight.lookup;

/**
 * Keeps only the lookup string and the bold flag, unlike the real builder, which also carries
 * icons, type text and tail text.
 */
public final class LookupElementBuilder extends LookupElement {
    private final String lookupString;
    private final boolean bold;

    private LookupElementBuilder(String lookupString, boolean bold) {
        this.lookupString = lookupString;
        this.bold = bold;
    }

    public static LookupElementBuilder create(String lookupString) {
        return new LookupElementBuilder(lookupString, false);
    }

    public LookupElementBuilder bold() {
        return new LookupElementBuilder(lookupString, true);
    }

    public boolean isBold() {
        return bold;
    }

    @Override
    public String getLookupString() {
        return lookupString;
    }
}
