// Stand-in for the IntelliJ Platform's ActionButton: a button (text and icon, the stand-in's icons are
// blank) that runs an action with the data context of its place in the UI.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import java.awt.Dimension;

import javax.swing.JButton;

public class ActionButton extends JButton {
    public ActionButton(AnAction action, Presentation presentation, String place, Dimension minimumSize) {
        super(presentation.getText(), presentation.getIcon());
        setToolTipText(presentation.getText());
        setMinimumSize(minimumSize);
        setFocusable(false);
        addActionListener(e -> action.actionPerformed(new AnActionEvent(DataManager.getInstance().getDataContext(this), presentation, place)));
    }
}
