// Stand-in for the IntelliJ Platform's JBTreeTable: the tree (model column 0) on the left and a table of
// the other columns on the right, one table row per visible tree row.
package com.intellij.ui.components;

import com.intellij.ui.table.JBTable;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;

public class JBTreeTable extends JComponent {
    private static final int ROW_HEIGHT = 22;
    private final JTree tree;
    private final JBTable table;
    private final JSplitPane split;

    public JBTreeTable(TreeTableModel model) {
        setLayout(new BorderLayout());
        tree = new JTree(model);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setRowHeight(ROW_HEIGHT);
        AbstractTableModel tableModel = new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return tree.getRowCount();
            }

            @Override
            public int getColumnCount() {
                return model.getColumnCount() - 1;
            }

            @Override
            public String getColumnName(int column) {
                return model.getColumnName(column + 1);
            }

            @Override
            public Object getValueAt(int row, int column) {
                return model.getValueAt(tree.getPathForRow(row).getLastPathComponent(), column + 1);
            }
        };
        table = new JBTable(tableModel);
        table.setRowHeight(ROW_HEIGHT);
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                tableModel.fireTableDataChanged();
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
                tableModel.fireTableDataChanged();
            }
        });
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, table);
        split.setResizeWeight(0.5);
        add(split, BorderLayout.CENTER);
    }

    public JTree getTree() {
        return tree;
    }

    public JBTable getTable() {
        return table;
    }

    /**
     * Only the resize weight changes, which shares out extra width on a resize and leaves the
     * divider where it is; the platform class moves the divider to this proportion.
     */
    public void setColumnProportion(float proportion) {
        split.setResizeWeight(proportion);
    }
}
