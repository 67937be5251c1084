/*
 * Shows a modeless import dialog built around an EDQLImportForm. Pressing Run starts the form's
 * import as a cancellable progress task and closes the dialog. The form reports outcomes through
 * its own message dialogs, so nothing comes back to this class.
 */
package com.github.peldalor.edql.runner.actions.impo;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class EDQLImportDialog extends DialogWrapper {
    public static final String PROPERTIES_KEY = "properties";
    private final EDQLImportForm edqlImportForm;

    public EDQLImportDialog(DataContextWrapper dataContextWrapper) {
        super(dataContextWrapper.getData(CommonDataKeys.PROJECT), true, IdeModalityType.MODELESS);
        setTitle("Import");
        edqlImportForm = new EDQLImportForm(dataContextWrapper);
        setOKButtonText("Run");
        // Clearing DEFAULT_ACTION stops Enter in a field from pressing Run.
        this.getOKAction().putValue(DEFAULT_ACTION, null);
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return this.edqlImportForm.getRootPanel();
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        // Focus starts in the index field, the first value an import needs.
        return this.edqlImportForm.getImportIndexField();
    }

    @Override
    public void doOKAction() {
        // The task is started from a fresh thread and super.doOKAction() closes the dialog right
        // away, so closing never waits for the import to finish.
        new Thread(() -> {
            // The task is titled Import and can be cancelled, the true flag. Its indicator is
            // passed to running(), which checks for cancellation before each CSV row.
            Task task = new Task.ConditionalModal(null, "Import", true,
                    PerformInBackgroundOption.DEAF) {
                @Override
                public void run(ProgressIndicator progressIndicator) {
                    edqlImportForm.running(progressIndicator);
                    getOKAction().setEnabled(true);
                }
            };
            ProgressManager.getInstance().run(task);
        }).start();
        super.doOKAction();
    }
}
