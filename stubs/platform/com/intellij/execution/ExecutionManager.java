// Stand-in for the IntelliJ Platform's ExecutionManager: starts runs and shows them.
package com.intellij.execution;

import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;

public abstract class ExecutionManager {
    public static ExecutionManager getInstance(Project project) {
        return project.getService(ExecutionManager.class);
    }

    public abstract void restartRunProfile(ExecutionEnvironment environment);
}
