// Stand-in for the IntelliJ Platform's Executor: how a run is started (only the Run executor here).
package com.intellij.execution;

public abstract class Executor {
}
