// Stand-in for the IntelliJ Platform's TreeColumnInfo: a column whose value is the tree node itself.
package com.intellij.ui.treeStructure.treetable;

import com.intellij.util.ui.ColumnInfo;

public class TreeColumnInfo extends ColumnInfo<Object, Object> {
    public TreeColumnInfo(String name) {
        super(name);
    }

    @Override
    public Object valueOf(Object node) {
        return node;
    }
}
