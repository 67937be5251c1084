/*
 * Resolves an EDQL identifier to matching elements in its own file by walking the PSI tree down
 * from the file's top-level children. Only the first '/'-separated, non-blank segment of each text
 * is compared. A bind declaration matches when that segment equals "$" plus the bind's name, and
 * another identifier matches when the segments are equal, unless both segments start with "$".
 * resolve gives a target only when there is exactly one match.
 */
package com.github.peldalor.edql.reference;

import com.github.peldalor.flex.parser.psi.EDQLIdentifier0;
import com.github.peldalor.flex.parser.psi.impl.EDQLBindImpl;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EDQLIdentifierReference extends PsiReferenceBase<PsiElement> implements PsiPolyVariantReference {

    public EDQLIdentifierReference(@NotNull PsiElement element, TextRange textRange) {
        super(element, textRange);
    }

    @NotNull
    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        List<ResolveResult> results = new ArrayList<>();
        // The element's whole text is used, not just the part inside the reference's range.
        final String identifier = getElement().getText();
        collectResults(identifier, results, getElement().getContainingFile().getChildren());
        return results.toArray(new ResolveResult[0]);
    }

    private void collectResults(String identifier, List<ResolveResult> results, PsiElement[] children) {
        if (Objects.isNull(children)) {
            return;
        }
        for (PsiElement element : children) {
            // A bind node is tested but never descended into.
            if (element instanceof EDQLBindImpl) {
                final String elementName = ((EDQLBindImpl) element).getIdentifier0().getText();
                final Optional<String> identifierName = firstPath(identifier);
                // For example, the text "$foo/bar" yields "$foo", which matches a bind whose name
                // is "foo".
                if (!identifierName.isEmpty() && identifierName.get().equals("$" + elementName)) {
                    results.add(new PsiElementResolveResult(element));
                }
            } else {
                if (element instanceof EDQLIdentifier0) {
                    final Optional<String> elementName = firstPath(element.getText());
                    final Optional<String> identifierName = firstPath(identifier);
                    // Identifiers without a path, or two variable usages, are skipped along with their children
                    if (elementName.isEmpty() || identifierName.isEmpty()
                            || elementName.get().startsWith("$") && identifierName.get().startsWith("$")) {
                        continue;
                    }
                    // The reference's own element is reached in this walk, so it matches itself
                    // unless its segment starts with "$".
                    boolean isReference = identifierName.get().equals(elementName.get());
                    if (isReference) {
                        results.add(new PsiElementResolveResult(element));
                    }
                }
                collectResults(identifier, results, element.getChildren());
            }
        }
    }

    /**
     * Examples: "a//b" gives "a", "/x" gives "x", and null, blank text or "///" gives empty.
     */
    private Optional<String> firstPath(String text) {
        if (StringUtils.isBlank(text)) {
            return Optional.empty();
        }
        return Arrays.stream(text.split("/")).filter(StringUtils::isNotBlank).findFirst();
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        ResolveResult[] resolveResults = multiResolve(false);
        // Zero or several matches yield null; multiResolve walks the whole file again on each
        // call.
        return resolveResults.length == 1 ? resolveResults[resolveResults.length - 1].getElement() : null;
    }
}
