/*
 * Builds an ActionButton that lives outside any toolbar. The template presentation is cloned so
 * that setting the text changes only this button and not the action's shared template.
 */
package com.github.peldalor.edql.util;

import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.impl.ActionButton;

public class ActionButtonUtils {
    /**
     * A toolbar-style button for the action, with the text as its tooltip.
     */
    public static ActionButton buildActionButton(String text, AnAction action) {
        Presentation presentation = action.getTemplatePresentation().clone();
        presentation.setText(text);
        return new ActionButton(action, presentation, "EDQLActionForm", ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE);
    }
}
