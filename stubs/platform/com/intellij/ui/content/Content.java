// Stand-in for the IntelliJ Platform's Content: one component shown in a tool window.
package com.intellij.ui.content;

import javax.swing.JComponent;

public interface Content {
    JComponent getComponent();
}
