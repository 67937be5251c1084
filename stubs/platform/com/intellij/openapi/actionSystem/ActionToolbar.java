// Stand-in for the IntelliJ Platform's ActionToolbar: a row of buttons for the actions of a group.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

public interface ActionToolbar {
    JComponent getComponent();

    void setTargetComponent(JComponent component);

    void updateActionsImmediately();
}
