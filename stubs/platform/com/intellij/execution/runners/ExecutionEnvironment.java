// Stand-in for the IntelliJ Platform's ExecutionEnvironment: configuration and project of one run.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.project.Project;

public class ExecutionEnvironment {
    private final RunProfile runProfile;
    private final Project project;

    /**
     * The executor is not kept, unlike the real environment, which returns it from getExecutor.
     */
    public ExecutionEnvironment(Executor executor, RunProfile runProfile, Project project) {
        this.runProfile = runProfile;
        this.project = project;
    }

    public RunProfile getRunProfile() {
        return runProfile;
    }

    public Project getProject() {
        return project;
    }
}
