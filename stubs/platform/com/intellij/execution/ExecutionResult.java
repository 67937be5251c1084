// Stand-in for the IntelliJ Platform's ExecutionResult: what a started run shows.
package com.intellij.execution;

import com.intellij.execution.ui.ExecutionConsole;

public interface ExecutionResult {
    ExecutionConsole getExecutionConsole();
}
