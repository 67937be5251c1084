// Stand-in for the IntelliJ Platform's RunConfigurationProducer: makes a configuration from a context
// and recognises configurations it made.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.idea.PluginRegistry;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;

public abstract class RunConfigurationProducer<T extends RunConfiguration> {
    public abstract ConfigurationFactory getConfigurationFactory();

    protected abstract boolean setupConfigurationFromContext(T configuration, ConfigurationContext context, Ref<PsiElement> sourceElement);

    public abstract boolean isConfigurationFromContext(T configuration, ConfigurationContext context);

    /** A new configuration of the producer's factory set up from the context, or null when it does not apply. */
    @SuppressWarnings("unchecked")
    public ConfigurationFromContext createConfigurationFromContext(ConfigurationContext context) {
        T configuration = (T) getConfigurationFactory().createTemplateConfiguration(context.getProject());
        if (!setupConfigurationFromContext(configuration, context, new Ref<>(context.getPsiLocation()))) {
            return null;
        }
        return new ConfigurationFromContext(configuration);
    }

    /** The registered producer of the class. */
    public static <T extends RunConfigurationProducer<?>> T getInstance(Class<T> type) {
        return ApplicationManager.getApplication().getService(PluginRegistry.class).all("runConfigurationProducer", Object.class)
                .stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }
}
