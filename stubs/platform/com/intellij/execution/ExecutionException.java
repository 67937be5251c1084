// Stand-in for the IntelliJ Platform's ExecutionException: the failure of starting a run.
package com.intellij.execution;

public class ExecutionException extends Exception {
    public ExecutionException(String message) {
        super(message);
    }
}
