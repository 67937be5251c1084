// Stand-in for the IntelliJ Platform's ListTreeTableModelOnColumns: a tree model of nodes with column infos.
package com.intellij.ui.treeStructure.treetable;

import com.intellij.util.ui.ColumnInfo;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class ListTreeTableModelOnColumns extends DefaultTreeModel implements TreeTableModel {
    private final ColumnInfo[] columns;

    public ListTreeTableModelOnColumns(TreeNode root, ColumnInfo[] columns) {
        super(root);
        this.columns = columns;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column].getName();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object getValueAt(Object node, int column) {
        return columns[column].valueOf(node);
    }
}
