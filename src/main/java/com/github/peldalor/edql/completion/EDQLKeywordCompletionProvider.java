/*
 * Suggests the language's built-in words from LanguageBuiltins.COMPLETION_KEYWORDS during basic
 * completion. It follows the same path as the condition provider: addTo registers it under a
 * pattern accepting any PSI element except EXPR leaves, addCompletions trims the caret element's
 * text to the part before the caret, and addEDQLCompletions adds every keyword unless that prefix
 * is blank or begins with "$". Unlike the condition items, these carry no insert handler, so a
 * chosen keyword is inserted as plain text.
 */
package com.github.peldalor.edql.completion;

import com.github.peldalor.flex.parser.psi.EDQLTypes;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.ElementPatternCondition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ProcessingContext;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EDQLKeywordCompletionProvider extends CompletionProvider<CompletionParameters> {
    public static final ElementPattern<PsiElement> KEYWORD_PATTERN = new KeywordElementPattern();

    void addTo(CompletionContributor contributor) {
        contributor.extend(CompletionType.BASIC, KEYWORD_PATTERN, this);
    }

    @Override
    protected final void addCompletions(
            @NotNull CompletionParameters parameters,
            ProcessingContext context,
            @NotNull CompletionResultSet resultWithoutPrefix) {

        final String currentText = findCurrentText(parameters, parameters.getPosition());
        addEDQLCompletions(currentText, parameters, context, resultWithoutPrefix);
    }

    protected String findOriginalText(PsiElement element) {
        return element.getText();
    }

    protected String findCurrentText(CompletionParameters parameters, PsiElement element) {
        final String originalText = findOriginalText(element);
        // Caret offset minus the element's start. Example: element text ech starting at 40 with
        // the caret at 43 gives 3, which is not below the length 3, so the full text ech is kept.
        final int elementOffset = parameters.getOffset() - element.getTextOffset();
        if (elementOffset < 0 || elementOffset >= originalText.length()) {
            return originalText;
        }
        return originalText.substring(0, elementOffset);
    }

    protected void addEDQLCompletions(String currentText,
                                      CompletionParameters parameters,
                                      ProcessingContext context,
                                      CompletionResultSet result) {
        // A blank prefix, including the empty string returned when the caret sits at the element's
        // start, adds nothing.
        if (StringUtils.isBlank(currentText)) {
            return;
        }

        if (currentText.startsWith("$")) {
            return;
        }

        // Reads the shared set at call time, so words added through appendCompletionKeywords
        // appear in later popups; the words are not filtered here by currentText.
        for (String keyword : LanguageBuiltins.COMPLETION_KEYWORDS) {
            result.addElement(LookupElementBuilder.create(keyword).bold());
        }
    }

    public static class KeywordElementPattern implements ElementPattern<PsiElement> {
        private final static TokenSet rejectedTokens = TokenSet.create(EDQLTypes.EXPR);

        public boolean accepts(@Nullable final Object o) {
            return false;
        }

        @Override
        public boolean accepts(@Nullable final Object o, final ProcessingContext context) {
            // reject rejected leaf elements
            if (o instanceof LeafPsiElement &&
                    rejectedTokens.contains(((LeafPsiElement) o).getElementType())) {
                return false;
            }

            if (o instanceof PsiElement) {
                return true;
            }

            return false;
        }

        @Override
        public ElementPatternCondition<PsiElement> getCondition() {
            return null;
        }
    }
}
