// Stand-in for the IntelliJ Platform's ConfigurationFromContext: a configuration a producer made from a context.
package com.intellij.execution.actions;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;

public class ConfigurationFromContext {
    private final RunConfiguration configuration;

    public ConfigurationFromContext(RunConfiguration configuration) {
        this.configuration = configuration;
    }

    public RunnerAndConfigurationSettings getConfigurationSettings() {
        return () -> configuration;
    }

    public RunConfiguration getConfiguration() {
        return configuration;
    }
}
