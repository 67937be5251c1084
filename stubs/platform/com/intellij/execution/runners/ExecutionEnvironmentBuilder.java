// Stand-in for the IntelliJ Platform's ExecutionEnvironmentBuilder: the environment of a run of kept settings.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.actionSystem.DataContext;

public class ExecutionEnvironmentBuilder {
    private final Executor executor;
    private final RunnerAndConfigurationSettings settings;

    private ExecutionEnvironmentBuilder(Executor executor, RunnerAndConfigurationSettings settings) {
        this.executor = executor;
        this.settings = settings;
    }

    /**
     * This never returns null, unlike the real method, which gives null when no runner can run the
     * settings.
     */
    public static ExecutionEnvironmentBuilder createOrNull(Executor executor, RunnerAndConfigurationSettings settings) {
        return new ExecutionEnvironmentBuilder(executor, settings);
    }

    /**
     * The data context is ignored here.
     */
    public ExecutionEnvironmentBuilder dataContext(DataContext dataContext) {
        return this;
    }

    public ExecutionEnvironment build() {
        return new ExecutionEnvironment(executor, settings.getConfiguration(), settings.getConfiguration().getProject());
    }
}
