// Stand-in for the IntelliJ Platform's StatusTextAction: a label in the search bar whose text the
// subclass sets in update.
package com.intellij.find.editorHeaderActions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import com.intellij.openapi.project.DumbAwareAction;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class StatusTextAction extends DumbAwareAction implements CustomComponentAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
    }

    @Override
    public JComponent createCustomComponent(Presentation presentation, String place) {
        return new JLabel();
    }
}
