// Stand-in for the IntelliJ Platform's SettingsEditor: a form that shows and changes a settings object.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public abstract class SettingsEditor<Settings> {
    private JComponent component;

    protected abstract void resetEditorFrom(Settings settings);

    protected abstract void applyEditorTo(Settings settings) throws ConfigurationException;

    protected abstract JComponent createEditor();

    public JComponent getComponent() {
        if (component == null) {
            component = createEditor();
        }
        return component;
    }

    public void resetFrom(Settings settings) {
        getComponent();
        resetEditorFrom(settings);
    }

    public void applyTo(Settings settings) throws ConfigurationException {
        getComponent();
        applyEditorTo(settings);
    }
}
