// Stand-in for the IntelliJ Platform's Editor: a text editor over a Document.
package com.intellij.openapi.editor;

public interface Editor {
    Document getDocument();

    CaretModel getCaretModel();

    /** The stand-in's text editor has these; editors made for a test may leave them out. */
    default ScrollingModel getScrollingModel() {
        return null;
    }

    default javax.swing.JComponent getComponent() {
        return null;
    }
}
