package com.github.peldalor.edql.runner.actions;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;

/**
 * Modeless dialog of a table form, in the pattern of the Health and Nodes dialogs: it loads on
 * opening and again on each Refresh.
 */
public class EDQLTableDialog extends DialogWrapper {
    protected final EDQLTableForm form;

    public EDQLTableDialog(String title, DataContextWrapper dataContextWrapper, String action) {
        super(dataContextWrapper.getData(CommonDataKeys.PROJECT), true, IdeModalityType.MODELESS);
        setTitle(title);
        form = new EDQLTableForm(dataContextWrapper, action);
        setOKButtonText("Refresh");
        getOKAction().putValue(DEFAULT_ACTION, null);
        init();
        doOKAction();
    }

    @Override
    protected JComponent createCenterPanel() {
        return form.getRootPanel();
    }

    @Override
    public void doOKAction() {
        myOKAction.setEnabled(false);
        form.startRunning();
        new Thread(() -> {
            form.loadRows();
            myOKAction.setEnabled(true);
        }).start();
    }
}
