/*
 * Names an EDQLTableDialog "Tasks" and gives it the request GET _cat/tasks?format=json, whose
 * format parameter asks for a JSON array; nothing else is added.
 */
package com.github.peldalor.edql.runner.actions.tasks;

import com.github.peldalor.edql.runner.actions.EDQLTableDialog;
import com.intellij.openapi.actionSystem.DataContextWrapper;

/**
 * The tasks of the cluster, from _cat/tasks.
 */
public class EDQLTasksDialog extends EDQLTableDialog {
    public EDQLTasksDialog(DataContextWrapper dataContextWrapper) {
        super("Tasks", dataContextWrapper, "GET _cat/tasks?format=json");
    }
}
