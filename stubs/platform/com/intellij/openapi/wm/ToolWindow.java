// Stand-in for the IntelliJ Platform's ToolWindow: a window of the IDE frame holding contents.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

public interface ToolWindow {
    ContentManager getContentManager();
}
