/*
 * Names an EDQLTableDialog "Templates" and gives it the request GET _cat/templates?format=json,
 * whose format parameter asks for a JSON array; nothing else is added.
 */
package com.github.peldalor.edql.runner.actions.templates;

import com.github.peldalor.edql.runner.actions.EDQLTableDialog;
import com.intellij.openapi.actionSystem.DataContextWrapper;

/**
 * The templates of the cluster, from _cat/templates.
 */
public class EDQLTemplatesDialog extends EDQLTableDialog {
    public EDQLTemplatesDialog(DataContextWrapper dataContextWrapper) {
        super("Templates", dataContextWrapper, "GET _cat/templates?format=json");
    }
}
