/*
 * Supplies EDQLTableForm with the request GET _cat/nodes?format=json, whose format parameter asks
 * for a JSON array; the class adds nothing else.
 */
package com.github.peldalor.edql.runner.actions.nodes;

import com.github.peldalor.edql.runner.actions.EDQLTableForm;
import com.intellij.openapi.actionSystem.DataContextWrapper;

/**
 * The nodes of the cluster, from _cat/nodes.
 */
public class EDQLNodesForm extends EDQLTableForm {
    public EDQLNodesForm(DataContextWrapper dataContextWrapper) {
        super(dataContextWrapper, "GET _cat/nodes?format=json");
    }
}
