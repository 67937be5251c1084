/*
 * Supplies short quick-documentation text for EDQL query keywords. The element under the caret is
 * used directly as the documentation target, and its text, stripped of double quotes and trimmed,
 * is looked up case-insensitively in a fixed keyword table.
 */
package com.github.peldalor.edql.documentation;

import com.intellij.lang.documentation.AbstractDocumentationProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EDQLDocumentationProvider extends AbstractDocumentationProvider {
    /**
     * Keys are stored lowercase, so generateDoc lowercases its lookup key to match them.
     */
    private static Map<String, String> DOC_DICT = new HashMap<>();

    static {
        DOC_DICT.put("must", "must match all query conditions");
        DOC_DICT.put("mustnot", "must not match all query conditions");
        DOC_DICT.put("must_not", "must not match all query conditions");
        DOC_DICT.put("filter", "filter match all query conditions");
        DOC_DICT.put("should", "should match query conditions");
        DOC_DICT.put("size", "query response size");
        DOC_DICT.put("from", "query from offset");
    }

    @Nullable
    @Override
    public String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
        // Example: the text "MUST" becomes MUST, then must, giving the must entry; an unknown
        // keyword yields null from the map.
        String keyword = StringUtils.trimToNull(StringUtils.remove(element.getText(), '"'));
        if (StringUtils.isBlank(keyword)) {
            return null;
        }
        return DOC_DICT.get(keyword.toLowerCase());
    }

    @Nullable
    @Override
    public PsiElement getCustomDocumentationElement(@NotNull Editor editor, @NotNull PsiFile file, @Nullable PsiElement contextElement, int targetOffset) {
        return contextElement;
    }
}
