// Stand-in for the IntelliJ Platform's RunManager: the project's kept and selected run configurations.
package com.intellij.execution;

import com.intellij.openapi.project.Project;

public abstract class RunManager {
    public static RunManager getInstance(Project project) {
        return project.getService(RunManager.class);
    }

    public abstract void setTemporaryConfiguration(RunnerAndConfigurationSettings settings);

    public abstract void setSelectedConfiguration(RunnerAndConfigurationSettings settings);
}
