// Part of the IDE stand-in's start: a plain run manager. It asks the registered run configuration
// producers for a configuration from the caret's context (reusing a kept one they recognise), keeps
// the configurations in the opened folder's .edql-run.xml (writeExternal; readExternal when the folder
// is opened again), runs one with the default executor and gives back its result, whose console the
// window shows in its Run area. The settings editor of a configuration opens in a dialog.
package com.intellij.idea;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jdom.Element;

import java.awt.Component;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public final class RunManagerStandIn extends RunManager {
    public static final String STORE_FILE = ".edql-run.xml";
    private static final ProgramRunner<?> RUNNER = () -> "Run";

    private final Project project;
    private final Path store;
    private final List<RunConfigurationProducer<?>> producers;
    private final List<ConfigurationType> types;
    private final List<RunConfiguration> configurations = new ArrayList<>();
    private RunConfiguration selected;

    /** The producers and configuration types that plugin.xml registers. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RunManagerStandIn(Project project, Path folder, PluginRegistry registry) {
        this(project, folder, (List) registry.all("runConfigurationProducer", RunConfigurationProducer.class),
                registry.all("configurationType", ConfigurationType.class));
    }

    public RunManagerStandIn(Project project, Path folder, List<RunConfigurationProducer<?>> producers, List<ConfigurationType> types) {
        this.project = project;
        this.store = folder.resolve(STORE_FILE);
        this.producers = producers;
        this.types = types;
        load();
    }

    public List<RunConfiguration> getConfigurations() {
        return configurations;
    }

    /** Keeps (when new) and selects the settings' configuration. */
    @Override
    public void setTemporaryConfiguration(RunnerAndConfigurationSettings settings) {
        if (!configurations.contains(settings.getConfiguration())) {
            configurations.add(settings.getConfiguration());
        }
    }

    @Override
    public void setSelectedConfiguration(RunnerAndConfigurationSettings settings) {
        selected = settings.getConfiguration();
    }

    public RunConfiguration getSelectedConfiguration() {
        return selected;
    }

    /**
     * The kept configuration a producer recognises for the caret's context, else a new one a
     * producer makes from it (then kept and saved); null when no producer applies.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RunConfiguration configurationAt(PsiFile file, int offset) {
        ConfigurationContext context = new ConfigurationContext(elementAt(file, offset));
        for (RunConfigurationProducer producer : producers) {
            String typeId = producer.getConfigurationFactory().getType().getId();
            for (RunConfiguration configuration : configurations) {
                if (configuration.getFactory().getType().getId().equals(typeId)
                        && producer.isConfigurationFromContext(configuration, context)) {
                    return configuration;
                }
            }
            ConfigurationFromContext made = producer.createConfigurationFromContext(context);
            if (made != null) {
                configurations.add(made.getConfiguration());
                save();
                return made.getConfiguration();
            }
        }
        return null;
    }

    private static PsiElement elementAt(PsiFile file, int offset) {
        PsiElement element = file.findElementAt(offset);
        if (element == null && offset > 0) {
            element = file.findElementAt(offset - 1);
        }
        return element != null ? element : file;
    }

    /** Runs the configuration with the Run executor; the result's console is the run's view. */
    public ExecutionResult execute(RunConfiguration configuration) throws ExecutionException {
        selected = configuration;
        Executor executor = DefaultRunExecutor.getRunExecutorInstance();
        RunProfileState state = configuration.getState(executor, new ExecutionEnvironment(executor, configuration, project));
        if (state == null) {
            throw new ExecutionException("Nothing to run for " + configuration.getName());
        }
        return state.execute(executor, RUNNER);
    }

    /** What Run (Ctrl+Shift+F10) does: the configuration for the caret's place, executed. */
    public ExecutionResult runAtCaret(PsiFile file, int offset) throws ExecutionException {
        RunConfiguration configuration = configurationAt(file, offset);
        if (configuration == null) {
            throw new ExecutionException("Nothing to run in " + file.getName());
        }
        return execute(configuration);
    }

    /** Opens the configuration's settings editor in a dialog; OK applies and saves (true). */
    @SuppressWarnings("unchecked")
    public boolean editConfiguration(Component parent, RunConfiguration configuration) {
        SettingsEditor<RunConfiguration> editor = (SettingsEditor<RunConfiguration>) configuration.getConfigurationEditor();
        editor.resetFrom(configuration);
        // The settings stay open with the message until the input is valid or the user cancels.
        while (true) {
            int answer = JOptionPane.showConfirmDialog(parent, editor.getComponent(), "Run Configuration: " + configuration.getName(),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (answer != JOptionPane.OK_OPTION) {
                return false;
            }
            try {
                editor.applyTo(configuration);
                save();
                return true;
            } catch (ConfigurationException e) {
                JOptionPane.showMessageDialog(parent, e.getMessage(), "Invalid Run Configuration", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public void save() {
        Element root = XmlElements.create("runConfigurations");
        for (RunConfiguration configuration : configurations) {
            Element element = XmlElements.create("configuration");
            XmlElements.setAttribute(element, "name", String.valueOf(configuration.getName()));
            XmlElements.setAttribute(element, "type", configuration.getFactory().getType().getId());
            XmlElements.setAttribute(element, "factory", configuration.getFactory().getId());
            configuration.writeExternal(element);
            root.addContent(element);
        }
        try {
            XmlElements.write(root, store);
        } catch (IOException e) {
            System.err.println("Cannot save the run configurations: " + e);
        }
    }

    private void load() {
        if (!Files.isRegularFile(store)) {
            return;
        }
        try {
            for (Element element : XmlElements.children(XmlElements.read(store), "configuration")) {
                ConfigurationFactory factory = factory(XmlElements.getAttribute(element, "type"), XmlElements.getAttribute(element, "factory"));
                if (factory == null) {
                    continue;
                }
                RunConfiguration configuration = factory.createTemplateConfiguration(project);
                configuration.setName(XmlElements.getAttribute(element, "name"));
                configuration.readExternal(element);
                configurations.add(configuration);
            }
        } catch (IOException | InvalidDataException e) {
            System.err.println("Cannot read the run configurations in " + store + ": " + e);
        }
    }

    private ConfigurationFactory factory(String typeId, String factoryId) {
        for (ConfigurationType type : types) {
            if (type.getId().equals(typeId)) {
                for (ConfigurationFactory factory : type.getConfigurationFactories()) {
                    if (factory.getId().equals(factoryId)) {
                        return factory;
                    }
                }
                return type.getConfigurationFactories()[0];
            }
        }
        return null;
    }
}
