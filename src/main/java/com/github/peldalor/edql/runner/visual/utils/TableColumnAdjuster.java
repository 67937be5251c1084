/*
 * Computes a preferred width for each column of a JTable by measuring the rendered header and then
 * every rendered cell of that column, keeping the largest and adding fixed spacing. It only reads
 * the rows present at the call, so adjustColumns has to run again after the model's rows change.
 */
package com.github.peldalor.edql.runner.visual.utils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes every column to the widest of its header and its cells. The table's auto-resize must be
 * off, or the table overrides these widths.
 */
public class TableColumnAdjuster {
    /**
     * Pixels added on top of the widest measured component: a widest cell of 50 pixels gives a
     * preferred width of 62.
     */
    private static final int SPACING = 12;
    private final JTable table;

    public TableColumnAdjuster(JTable table) {
        this.table = table;
    }

    public void adjustColumns() {
        for (int column = 0; column < table.getColumnCount(); column++) {
            TableColumn tableColumn = table.getColumnModel().getColumn(column);
            int width = headerWidth(tableColumn, column);
            for (int row = 0; row < table.getRowCount(); row++) {
                TableCellRenderer renderer = table.getCellRenderer(row, column);
                // Measures the component the table itself would paint, so renderer formatting such
                // as the plain number text counts toward the width.
                Component component = table.prepareRenderer(renderer, row, column);
                width = Math.max(width, component.getPreferredSize().width);
            }
            tableColumn.setPreferredWidth(width + SPACING);
        }
    }

    private int headerWidth(TableColumn tableColumn, int column) {
        TableCellRenderer renderer = tableColumn.getHeaderRenderer();
        if (renderer == null) {
            renderer = table.getTableHeader().getDefaultRenderer();
        }
        // Row -1 tells the renderer it is drawing the header, which is drawn unselected and
        // unfocused.
        Component component = renderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false, false, -1, column);
        return component.getPreferredSize().width;
    }
}
