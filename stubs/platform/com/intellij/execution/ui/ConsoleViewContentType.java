// Stand-in for the IntelliJ Platform's ConsoleViewContentType: the kind of printed text (all look alike here).
package com.intellij.execution.ui;

public class ConsoleViewContentType {
    public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType();
}
