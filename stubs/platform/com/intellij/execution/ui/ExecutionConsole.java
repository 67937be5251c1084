// Stand-in for the IntelliJ Platform's ExecutionConsole: the component a run shows in the Run area.
package com.intellij.execution.ui;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

public interface ExecutionConsole extends Disposable {
    JComponent getComponent();

    JComponent getPreferredFocusableComponent();
}
