/*
 * Shows the cluster's aliases as a table by giving the shared table dialog a fixed title and a
 * _cat request that asks for JSON.
 */
package com.github.peldalor.edql.runner.actions.aliases;

import com.github.peldalor.edql.runner.actions.EDQLTableDialog;
import com.intellij.openapi.actionSystem.DataContextWrapper;

/**
 * The aliases of the cluster, from _cat/aliases.
 */
public class EDQLAliasesDialog extends EDQLTableDialog {
    public EDQLAliasesDialog(DataContextWrapper dataContextWrapper) {
        super("Aliases", dataContextWrapper, "GET _cat/aliases?format=json");
    }
}
