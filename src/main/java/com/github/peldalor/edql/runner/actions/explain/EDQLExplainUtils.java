/*
 * Builds the tree-table view for explanation trees. It takes a root whose descendants carry
 * EDQLExplainDTO user objects and lays them out in "Type" and "Value" columns. The tree renderer
 * shows each node's description with Java escapes undone, and the table renderer shows its numeric
 * value. Speed search is installed on the tree, and the whole table is wrapped in a scroll pane
 * with scrollbars turned off.
 */
package com.github.peldalor.edql.runner.actions.explain;

import com.intellij.icons.AllIcons;
import com.intellij.ui.TreeSpeedSearch;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTreeTable;
import com.intellij.ui.treeStructure.treetable.ListTreeTableModelOnColumns;
import com.intellij.ui.treeStructure.treetable.TreeColumnInfo;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jetbrains.annotations.NotNull;

public class EDQLExplainUtils {
    public static JBScrollPane buildExplainTable(DefaultMutableTreeNode root) {
        TreeColumnInfo[] columns = buildColumnInfos();

        ListTreeTableModelOnColumns treeTableModel = new ListTreeTableModelOnColumns(root, columns) {
        };

        JBTreeTable jbTreeTable = new JBTreeTable(treeTableModel);
        // Each call creates a fresh label, and every row gets the same value icon.
        jbTreeTable.getTree().setCellRenderer(new TreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                JBLabel jbLabel = new JBLabel();
                jbLabel.setIcon(AllIcons.Debugger.Value);
                if (value instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                    if (node.getUserObject() instanceof EDQLExplainDTO) {
                        String description = ((EDQLExplainDTO) node.getUserObject()).getDescription();
                        // unescapeJava turns sequences such as \" or \n in the description into
                        // the characters they denote.
                        jbLabel.setText(StringEscapeUtils.unescapeJava(description));
                    }
                } else {
                    // Values that are not tree nodes fall back to toString.
                    jbLabel.setText(value.toString());
                }
                return jbLabel;
            }
        });
        jbTreeTable.getTable().getColumnModel().getColumn(0).setCellRenderer(new TableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JBLabel jbLabel = new JBLabel();
                if (value instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                    if (node.getUserObject() instanceof EDQLExplainDTO) {
                        EDQLExplainDTO edqlExplainDTO = (EDQLExplainDTO) node.getUserObject();
                        // A DTO with a null value leaves the cell empty instead of printing
                        // "null".
                        if (Objects.nonNull(edqlExplainDTO.getValue())) {
                            jbLabel.setText(Double.toString(edqlExplainDTO.getValue()));
                        }
                    }
                } else {
                    jbLabel.setText(value.toString());
                }
                return jbLabel;
            }
        });
        // Sets the split between the tree part and the table part.
        jbTreeTable.setColumnProportion(0.2f);
        // Cell, row and column selection are all switched on together, so single cells can be
        // selected as well as whole rows.
        jbTreeTable.getTable().setCellSelectionEnabled(true);
        jbTreeTable.getTable().setRowSelectionAllowed(true);
        jbTreeTable.getTable().setColumnSelectionAllowed(true);
        // The TreeSpeedSearch constructor attaches type-to-find to the tree itself, so the
        // instance need not be kept.
        new TreeSpeedSearch(jbTreeTable.getTree());
        return new JBScrollPane(jbTreeTable,
                JBScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JBScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }

    @NotNull
    public static TreeColumnInfo[] buildColumnInfos() {
        return new TreeColumnInfo[]{
                new TreeColumnInfo("Type"),
                new TreeColumnInfo("Value")
        };
    }
}
