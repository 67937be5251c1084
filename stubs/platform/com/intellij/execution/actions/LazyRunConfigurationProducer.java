// Stand-in for the IntelliJ Platform's LazyRunConfigurationProducer: a producer whose factory is asked for late.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.RunConfiguration;

public abstract class LazyRunConfigurationProducer<T extends RunConfiguration> extends RunConfigurationProducer<T> {
}
