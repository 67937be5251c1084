/*
 * Describes the EDQL run configuration type to the IDE: its display name, description, icon and
 * ID. It supplies one shared factory, which creates template configurations named "EDQL" for a
 * project.
 */
package com.github.peldalor.edql.runner;

import com.github.peldalor.edql.EDQLIcon;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

/**
 * The EDQL run configuration type, with its one factory.
 */
public class EDQLConfigurationType implements ConfigurationType {
    public static final String ID = "EDQLRunConfiguration";
    /**
     * INSTANCE must be declared before the factory. Static initialisers run in text order, so the
     * factory receives the built type rather than null.
     */
    public static final EDQLConfigurationType INSTANCE = new EDQLConfigurationType();
    public static final EDQLConfigurationFactory EDQL_CONFIGURATION_FACTORY = new EDQLConfigurationFactory(INSTANCE);

    @Override
    public String getDisplayName() {
        return "EDQL";
    }

    @Override
    public String getConfigurationTypeDescription() {
        return "Runs an EDQL script, or one target in it, against Elasticsearch";
    }

    @Override
    public Icon getIcon() {
        return EDQLIcon.FILE;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public ConfigurationFactory[] getConfigurationFactories() {
        // Each call returns a new array that holds the same shared factory.
        return new ConfigurationFactory[]{EDQL_CONFIGURATION_FACTORY};
    }

    public static class EDQLConfigurationFactory extends ConfigurationFactory {
        public EDQLConfigurationFactory(ConfigurationType type) {
            super(type);
        }

        @Override
        public RunConfiguration createTemplateConfiguration(Project project) {
            return new EDQLRunConfiguration(project, this, "EDQL");
        }

        @Override
        public String getId() {
            return "EDQL";
        }
    }
}
