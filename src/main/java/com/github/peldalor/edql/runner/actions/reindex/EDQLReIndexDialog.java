/*
 * Modeless reindex dialog that hosts an EDQLReindexForm and runs the form's work when Execute is
 * pressed. The work runs on a separate thread so the dialog stays responsive. The OK button is
 * disabled for the duration of each run.
 */
package com.github.peldalor.edql.runner.actions.reindex;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nullable;

public class EDQLReIndexDialog extends DialogWrapper {
    public static final String PROPERTIES_KEY = "properties";
    private final EDQLReindexForm edqlReindexForm;

    public EDQLReIndexDialog(DataContextWrapper dataContextWrapper) {
        super(dataContextWrapper.getData(CommonDataKeys.PROJECT), true, IdeModalityType.MODELESS);
        setTitle("Reindex");

        edqlReindexForm = new EDQLReindexForm(dataContextWrapper);
        setOKButtonText("Execute");
        // Clearing DEFAULT_ACTION stops Execute from being the dialog's default button.
        getOKAction().putValue(DEFAULT_ACTION, null);
        // init must run after the form exists, because it calls createCenterPanel, which returns
        // the form's panel.
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return edqlReindexForm.getRootPanel();
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return edqlReindexForm.getFromIndexField();
    }

    /**
     * super.doOKAction is not called, so the dialog stays open after Execute.
     */
    @Override
    public void doOKAction() {
        myOKAction.setEnabled(false);
        new Thread(() -> {
            try {
                edqlReindexForm.running();
            } finally {
                // The finally block re-enables the button on the Swing event thread even if
                // running throws, so a later run remains possible.
                SwingUtilities.invokeLater(() -> myOKAction.setEnabled(true));
            }
        }).start();
    }
}
