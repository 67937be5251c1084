// Stand-in for the IntelliJ Platform's DialogWrapper: a plain dialog around the center panel.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JDialog;

public abstract class DialogWrapper {
    public enum IdeModalityType { IDE, PROJECT, MODELESS }

    private final JDialog dialog = new JDialog();

    protected DialogWrapper(Project project, Component parent, boolean canBeParent, IdeModalityType modality, boolean createSouth) {
        dialog.setModal(modality != IdeModalityType.MODELESS);
    }

    protected abstract JComponent createCenterPanel();

    protected void init() {
        dialog.add(createCenterPanel());
        dialog.pack();
    }

    public void show() {
        dialog.setVisible(true);
    }
}
