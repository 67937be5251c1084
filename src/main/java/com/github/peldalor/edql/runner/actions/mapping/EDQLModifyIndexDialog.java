/*
 * Wraps EDQLModifyIndexForm in a dialog whose OK button runs the form's running() on a new thread
 * with the button disabled meanwhile; a false result leaves the dialog open for another try.
 */
package com.github.peldalor.edql.runner.actions.mapping;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;

/**
 * Modeless dialog of EDQLModifyIndexForm: Execute sends the mapping off the UI thread and closes the
 * dialog on success, as the new-index dialog does.
 */
public class EDQLModifyIndexDialog extends DialogWrapper {
    private final EDQLModifyIndexForm edqlModifyIndexForm;

    public EDQLModifyIndexDialog(String index, DataContextWrapper dataContextWrapper) {
        super(dataContextWrapper.getData(CommonDataKeys.PROJECT), true, IdeModalityType.MODELESS);
        setTitle("Modify Index");
        edqlModifyIndexForm = new EDQLModifyIndexForm(index, dataContextWrapper);
        setOKButtonText("Execute");
        // Clearing DEFAULT_ACTION keeps Enter from triggering Execute.
        getOKAction().putValue(DEFAULT_ACTION, null);
        // init() builds the panels through createCenterPanel, so the form must exist before it.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        return edqlModifyIndexForm.getRootPanel();
    }

    @Override
    public void doOKAction() {
        // Blocks a second send while one is in flight.
        myOKAction.setEnabled(false);
        edqlModifyIndexForm.startRunning();
        new Thread(() -> {
            boolean result = edqlModifyIndexForm.running();
            edqlModifyIndexForm.stopRunning();
            myOKAction.setEnabled(true);
            if (result) {
                // super.doOKAction closes the dialog; invokeAndWait runs it on the Swing thread
                // from the worker.
                ApplicationManager.getApplication().invokeAndWait(() -> super.doOKAction());
            }
        }).start();
    }
}
