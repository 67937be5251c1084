/*
 * Modeless dialog that shows EDQLNodesForm and reuses the OK button as "Refresh", which loads rows
 * on a background thread. The constructor triggers the first load right after init().
 */
package com.github.peldalor.edql.runner.actions.nodes;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nullable;

public class EDQLNodesDialog extends DialogWrapper {
    private final EDQLNodesForm edqlNodesForm;

    public EDQLNodesDialog(DataContextWrapper dataContextWrapper) {
        super(dataContextWrapper.getData(CommonDataKeys.PROJECT), true, IdeModalityType.MODELESS);
        setTitle("Nodes");
        edqlNodesForm = new EDQLNodesForm(dataContextWrapper);
        this.setOKButtonText("Refresh");
        // Clearing DEFAULT_ACTION stops Refresh from being the default button that Enter triggers.
        this.getOKAction().putValue(DEFAULT_ACTION, null);
        init();
        doOKAction();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return edqlNodesForm.getRootPanel();
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    /**
     * Overridden without calling super, so Refresh never closes the dialog. The button stays
     * disabled while loadRows runs and is re-enabled on the UI thread in finally, even if loading
     * throws.
     */
    @Override
    public void doOKAction() {
        myOKAction.setEnabled(false);
        edqlNodesForm.startRunning();
        new Thread(() -> {
            try {
                edqlNodesForm.loadRows();
            } finally {
                SwingUtilities.invokeLater(() -> myOKAction.setEnabled(true));
            }
        }).start();
    }
}
