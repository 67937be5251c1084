// Stand-in for the IntelliJ Platform's ProgramRunner: the runner a state is executed with (a type only).
package com.intellij.execution.runners;

public interface ProgramRunner<S> {
    String getRunnerId();
}
