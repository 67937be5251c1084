/*
 * Adds an "EDQL" entry to the IDE's create-file-from-template flow, offering one "Query" kind
 * backed by the "query" template. DumbAware keeps the action available while indexes are being
 * built.
 */
package com.github.peldalor.edql.runner.actions.newfile;

import com.github.peldalor.edql.EDQLFileType;
import com.intellij.ide.actions.CreateFileFromTemplateAction;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CreateNewFileTemplateAction extends CreateFileFromTemplateAction implements DumbAware {
    public CreateNewFileTemplateAction() {
        super("EDQL", "Create New EDQL File", EDQLFileType.INSTANCE.getIcon());
    }

    /**
     * The dialog lists a single kind, so every file made here comes from the "query" template and
     * gets the EDQL file icon.
     */
    @Override
    protected void buildDialog(@NotNull Project project, @NotNull PsiDirectory directory, CreateFileFromTemplateDialog.@NotNull Builder builder) {
        builder.setTitle("EDQL")
                .addKind("Query", EDQLFileType.INSTANCE.getIcon(), "query");
    }

    /**
     * Names the undoable command after the typed name, e.g. "Create report".
     */
    @Override
    protected @NlsContexts.Command String getActionName(PsiDirectory directory, @NonNls @NotNull String newName, @NonNls String templateName) {
        return "Create " + newName;
    }
}
