// Stand-in for the IntelliJ Platform's ContentManager: the contents of a tool window.
package com.intellij.ui.content;

public interface ContentManager {
    void addContent(Content content);
}
