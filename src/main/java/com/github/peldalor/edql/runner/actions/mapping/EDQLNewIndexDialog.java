/*
 * Shows the new-index form in a modeless dialog whose OK button, labelled Execute, runs the form's
 * request on a background thread. The button is disabled and the form's startRunning is called
 * before the run. Both are undone on the UI thread afterwards. Only a successful run closes the
 * dialog and then calls the optional refresh callback.
 */
package com.github.peldalor.edql.runner.actions.mapping;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class EDQLNewIndexDialog extends DialogWrapper {
    public static final String PROPERTIES_KEY = "properties";
    private final EDQLNewIndexForm edqlNewIndexForm;
    private final Runnable refresh;

    public EDQLNewIndexDialog(@Nullable Runnable refresh, DataContextWrapper dataContextWrapper) {
        // Modeless, so the rest of the IDE stays usable while the dialog is open.
        super(dataContextWrapper.getData(CommonDataKeys.PROJECT), true, IdeModalityType.MODELESS);
        setTitle("New Index");
        this.edqlNewIndexForm = new EDQLNewIndexForm(dataContextWrapper);
        this.setOKButtonText("Execute");
        // Clearing this flag keeps the OK button from being marked as the dialog's default button.
        this.getOKAction().putValue(DEFAULT_ACTION,null);
        // Must come after the form is created, because init() builds the center panel from it.
        init();
        this.refresh = refresh;
    }


    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return this.edqlNewIndexForm.getRootPanel();
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return this.edqlNewIndexForm.getIndexName();
    }

    @Override
    public void doOKAction() {
        // 将OK按钮设置为不可用状态
        myOKAction.setEnabled(false);
        this.edqlNewIndexForm.startRunning();
        new Thread(() -> {
            // 执行有效代码
            var result = this.edqlNewIndexForm.running();
            ApplicationManager.getApplication().invokeAndWait(() -> {
                this.edqlNewIndexForm.stopRunning();
                // 将OK按钮设置为可用状态
                myOKAction.setEnabled(true);
            });
            // On a false result the dialog stays open so the user can correct the form and run
            // again.
            if (result) {
                ApplicationManager.getApplication().invokeAndWait(
                    () -> {
                       super.doOKAction();
                       if (this.refresh != null) {
                           this.refresh.run();
                       }
                    }
                );
            }
        }).start();
    }
}
