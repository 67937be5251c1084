/*
 * Shows a modeless health dialog built around an EDQLHealthForm. Its OK button, relabeled Refresh,
 * reloads the form's rows on a background thread and leaves the dialog open. The constructor
 * starts the first load itself, after init() has built the panel.
 */
package com.github.peldalor.edql.runner.actions.health;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nullable;

public class EDQLHealthDialog extends DialogWrapper {
    private final EDQLHealthForm edqlHealthForm;

    public EDQLHealthDialog(DataContextWrapper dataContextWrapper) {
        super(dataContextWrapper.getData(CommonDataKeys.PROJECT), true, IdeModalityType.MODELESS);
        setTitle("Health");
        edqlHealthForm = new EDQLHealthForm(dataContextWrapper);
        setOKButtonText("Refresh");
        // Clearing DEFAULT_ACTION stops Enter from pressing Refresh as the dialog's default
        // button.
        this.getOKAction().putValue(DEFAULT_ACTION, null);
        init();
        this.doOKAction();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return this.edqlHealthForm.getRootPanel();
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    @Override
    public void doOKAction() {
        // The button stays disabled until the load ends, so clicks cannot start overlapping loads.
        // The finally block re-enables it on the Swing event thread even if loadRows throws.
        myOKAction.setEnabled(false);
        this.edqlHealthForm.startRunning();
        new Thread(() -> {
            try {
                edqlHealthForm.loadRows();
            } finally {
                SwingUtilities.invokeLater(() -> myOKAction.setEnabled(true));
            }
        }).start();
    }
}
