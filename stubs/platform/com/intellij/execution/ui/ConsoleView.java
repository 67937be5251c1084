// Stand-in for the IntelliJ Platform's ConsoleView: a view that text is printed to.
package com.intellij.execution.ui;

import javax.swing.JComponent;

public interface ConsoleView {
    void print(String text, ConsoleViewContentType contentType);

    JComponent getComponent();
}
