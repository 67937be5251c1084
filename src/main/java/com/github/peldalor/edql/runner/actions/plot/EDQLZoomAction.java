/*
 * Toolbar action with the preview icon; update makes it enabled and visible on every toolbar
 * refresh.
 */
package com.github.peldalor.edql.runner.actions.plot;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class EDQLZoomAction extends AnAction {
    private Map<String, Component> componentView = new HashMap<>();

    public EDQLZoomAction() {
        super(AllIcons.Actions.Preview);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {

    }

    /**
     * No condition is checked, so the presentation is always enabled and visible.
     */
    @Override
    public void update(@NotNull AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        presentation.setEnabled(true);
        presentation.setVisible(true);
    }
}
