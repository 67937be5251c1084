/*
 * Each time the platform builds the EDQL tool window, adds one content with an empty title holding
 * a new EDQLTreeViewPanel for the project. DumbAware lets the window open while the IDE is
 * indexing.
 */
package com.github.peldalor.edql.toolwindow;

import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.ContentFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Fills the EDQL tool window with the scratch file panel.
 */
public class EDQLToolWindowFactory implements ToolWindowFactory, DumbAware {
    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        toolWindow.getContentManager().addContent(
                ContentFactory.getInstance().createContent(new EDQLTreeViewPanel(project), "", false));
    }
}
