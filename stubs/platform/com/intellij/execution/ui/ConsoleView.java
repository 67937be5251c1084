// Stand-in for the IntelliJ Platform's ConsoleView: a console a run prints to.
package com.intellij.execution.ui;

public interface ConsoleView extends ExecutionConsole {
    void print(String text, ConsoleViewContentType contentType);

    void scrollTo(int offset);
}
