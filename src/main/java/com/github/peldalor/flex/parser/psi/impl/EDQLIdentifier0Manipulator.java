/*
 * Applies a rename to an EDQLIdentifier0 by rebuilding its text around the new name and handing
 * that text to EDQLPsiImplUtils.setName, which swaps in a freshly parsed IDENTIFIER leaf.
 */
package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.flex.parser.psi.EDQLTypes;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.util.IncorrectOperationException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Renames the variable an identifier names: in "$index/x" or "/$index/_search" only "index"
 * changes, the "$" and the rest of the path stay.
 */
public class EDQLIdentifier0Manipulator extends AbstractElementManipulator<EDQLIdentifier0Impl> {

    /**
     * Matches a run of characters without '/', used to find the first path segment inside the
     * range.
     */
    private static final Pattern SEGMENT = Pattern.compile("[^/]+");

    @Override
    public EDQLIdentifier0Impl handleContentChange(@NotNull EDQLIdentifier0Impl element, @NotNull TextRange range,
                                                   String newContent) throws IncorrectOperationException {
        // Example: for element text "/$index/_search", a range over all of it and new content
        // "idx", the first segment is "$index" at 1..7, so renamed becomes "/$idx/_search". If no
        // segment is found, the bare name replaces the range.
        String name = StringUtils.removeStart(newContent, "$");
        String old = range.substring(element.getText());
        Matcher segment = SEGMENT.matcher(old);
        String renamed = name;
        if (segment.find()) {
            String prefix = segment.group().startsWith("$") ? "$" : "";
            renamed = old.substring(0, segment.start()) + prefix + name + old.substring(segment.end());
        }
        String text = range.replace(element.getText(), renamed);
        // When the element starts with its own DOLLAR child, the first character is dropped,
        // because setName replaces only the IDENTIFIER leaf and the DOLLAR child stays; "$index"
        // becomes "idx".
        if (element.getFirstChild().getNode().getElementType() == EDQLTypes.DOLLAR) {
            text = text.substring(1);
        }
        EDQLPsiImplUtils.setName(element, text);
        return element;
    }
}
