// Stand-in for the IntelliJ Platform's Document: a copy of the core's interface (kotlin-compiler's
// shrunk copy) plus insertString, which the core lacks.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.UserDataHolder;

/**
 * In the platform each document implements insertString itself; here it defaults to replaceString
 * over the empty range at the offset.
 */
public interface Document extends UserDataHolder {
    Document[] EMPTY_ARRAY = new Document[0];

    default String getText() {
        return getImmutableCharSequence().toString();
    }

    default CharSequence getCharsSequence() {
        return getImmutableCharSequence();
    }

    CharSequence getImmutableCharSequence();

    default int getTextLength() {
        return getImmutableCharSequence().length();
    }

    int getLineCount();

    int getLineNumber(int offset);

    int getLineStartOffset(int line);

    int getLineEndOffset(int line);

    default void insertString(int offset, CharSequence s) {
        replaceString(offset, offset, s);
    }

    void replaceString(int startOffset, int endOffset, CharSequence s);

    boolean isWritable();

    long getModificationStamp();

    default void addDocumentListener(DocumentListener listener) {
    }

    default void setReadOnly(boolean isReadOnly) {
    }

    void setText(CharSequence text);

    default boolean isInBulkUpdate() {
        return false;
    }
}
