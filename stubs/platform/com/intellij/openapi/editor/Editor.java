// Stand-in for the IntelliJ Platform's Editor: a text editor over a Document.
package com.intellij.openapi.editor;

public interface Editor {
    Document getDocument();

    CaretModel getCaretModel();
}
