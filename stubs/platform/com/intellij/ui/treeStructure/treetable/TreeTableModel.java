// Stand-in for the IntelliJ Platform's TreeTableModel: a tree model with columns.
package com.intellij.ui.treeStructure.treetable;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {
    int getColumnCount();

    String getColumnName(int column);

    Object getValueAt(Object node, int column);
}
