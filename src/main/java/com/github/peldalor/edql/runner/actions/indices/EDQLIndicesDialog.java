/*
 * Table dialog over the _cat/indices answer, with a toolbar holding one action; that action reads
 * the "index" column of the selected row and opens EDQLModifyIndexDialog for it.
 */
package com.github.peldalor.edql.runner.actions.indices;

import com.github.peldalor.edql.runner.actions.EDQLTableDialog;
import com.github.peldalor.edql.runner.actions.mapping.EDQLModifyIndexDialog;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.DumbAwareAction;

import java.util.Objects;

/**
 * The indices of the cluster, from _cat/indices. Modify Mapping opens the mapping of the selected
 * index for new fields.
 */
public class EDQLIndicesDialog extends EDQLTableDialog {
    public EDQLIndicesDialog(DataContextWrapper dataContextWrapper) {
        // format=json makes the cat API answer with a JSON array of objects rather than text
        // columns.
        super("Indices", dataContextWrapper, "GET _cat/indices?format=json");
        DefaultActionGroup group = new DefaultActionGroup(new DumbAwareAction("Modify Mapping") {
            @Override
            public void actionPerformed(AnActionEvent e) {
                new EDQLModifyIndexDialog(form.getSelected("index"), dataContextWrapper).show();
            }

            @Override
            public void update(AnActionEvent e) {
                // Disabled while no row is selected, so actionPerformed receives a non-null index
                // name.
                e.getPresentation().setEnabled(Objects.nonNull(form.getSelected("index")));
            }
        });
        // Fills the form's toolbar slot with a horizontal toolbar built from the group.
        form.getToolWindowPanel().setToolbar(ActionManager.getInstance().createActionToolbar("EDQL", group, true).getComponent());
    }
}
