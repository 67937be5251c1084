// Stand-in for the IntelliJ Platform's DefaultExecutionResult: a run result holding its console.
package com.intellij.execution;

import com.intellij.execution.ui.ExecutionConsole;

public class DefaultExecutionResult implements ExecutionResult {
    private final ExecutionConsole console;

    public DefaultExecutionResult(ExecutionConsole console) {
        this.console = console;
    }

    @Override
    public ExecutionConsole getExecutionConsole() {
        return console;
    }
}
