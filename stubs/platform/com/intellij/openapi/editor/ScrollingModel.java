// Stand-in for the IntelliJ Platform's ScrollingModel: scrolls an editor.
package com.intellij.openapi.editor;

public interface ScrollingModel {
    void scrollToCaret(ScrollType scrollType);
}
