// Stand-in for the IntelliJ Platform's RunnerAndConfigurationSettings: a kept run configuration.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;

public interface RunnerAndConfigurationSettings {
    RunConfiguration getConfiguration();
}
