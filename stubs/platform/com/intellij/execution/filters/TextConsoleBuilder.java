// Stand-in for the IntelliJ Platform's TextConsoleBuilder: gives a new console view.
package com.intellij.execution.filters;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;

public class TextConsoleBuilder {
    public ConsoleView getConsole() {
        return new ConsoleViewImpl();
    }
}
