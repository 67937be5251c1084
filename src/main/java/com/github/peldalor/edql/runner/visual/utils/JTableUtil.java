/*
 * Builds and inspects the Swing tables that show EDQL query results. The model factories prepend a
 * row-number column, filled with a 1-based TableBigDecimal as each row is added, and infer each
 * column's class from its cell values. buildJBTable wraps a model in a JBTable: it registers
 * renderers that colour search hits, rows queued for deletion and rows added after construction,
 * selects a whole row on a row-number click, and renumbers column 0 after every sort. findTable
 * reaches the current table through the running panel, and getRows copies cell values out in view
 * order.
 */
package com.github.peldalor.edql.runner.visual.utils;

import com.github.peldalor.edql.completion.LanguageBuiltins;
import com.github.peldalor.edql.runner.actions.commit.EDQLModifyContext;
import com.github.peldalor.edql.runner.visual.EDQLRunningPanel;
import com.github.peldalor.edql.runner.visual.ui.EDQLTableSearchPanel;
import com.github.peldalor.edql.runner.visual.ui.EDQLToolWindowPanel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.JBColor;
import com.intellij.ui.render.RenderingUtil;
import com.intellij.ui.table.JBTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.RowSorterEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.NotNull;

public class JTableUtil {

    @NotNull
    public static DefaultTableModel createTableModelByKeys(String[] keys) {
        // With initRows at Integer.MAX_VALUE and isEditable false, no cell of this model is
        // editable.
        return createTableModelByKeys(keys, false, Integer.MAX_VALUE);
    }

    @NotNull
    public static DefaultTableModel createTableModelByKeys(String[] keys, boolean isEditable, int initRows) {
        // Header index 0 is the empty title of the row-number column, so key i becomes model
        // column i + 1.
        Object[] headers = Stream.concat(Stream.of(""), Arrays.stream(keys)).toArray();
        // Passes the column keys to LanguageBuiltins.appendCompletionKeywords before the model is
        // built.
        LanguageBuiltins.appendCompletionKeywords(keys);
        return new DefaultTableModel(headers, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Rows added past the initial count are editable from column 1 onward when
                // isEditable is set. With initRows 3, row 3 column 1 follows the flag, but row 0
                // column 1 does not.
                if (row > initRows - 1 && column >= 1) {
                    return isEditable;
                }
                // In any row, columns from 2 onward follow isEditable, so column 1 of an initial
                // row and column 0 everywhere stay read-only.
                if (column > 1) {
                    return isEditable;
                }
                return false;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                int rowCount = getRowCount();
                // An empty model reports Object, so the class is inferred again only once rows
                // exist.
                if (rowCount < 1) {
                    return Object.class;
                }
                // Scores every row's cell in this column: null cells are skipped, and a cell
                // counts as numeric only if it parses and its parsed Number prints back to the
                // exact same text.
                List<Boolean> columnNumbers = IntStream.range(0, rowCount).mapToObj(i -> {
                    Object valueAt = getValueAt(i, columnIndex);
                    if (Objects.isNull(valueAt)) {
                        return null;
                    }
                    String str = String.valueOf(valueAt);
                    if (!NumberUtils.isParsable(str)) {
                        return false;
                    }
                    try {
                        Number number = NumberUtils.createNumber(str);
                        // The round trip rejects text that changes when reparsed, for example
                        // "1.50" parses to 1.5 and fails, while "42" passes.
                        return number.toString().equals(str);
                    } catch (Exception ex) {
                        return false;
                    }
                }).filter(Objects::nonNull).collect(Collectors.toList());

                // A column whose cells are all null is treated as text.
                if (CollectionUtils.isEmpty(columnNumbers)) {
                    return String.class;
                }

                // One non-numeric cell makes the whole column String; only all-numeric columns get
                // TableBigDecimal and its renderer.
                boolean isNumber = columnNumbers.stream().allMatch(Boolean.TRUE::equals);
                if (isNumber) {
                    return TableBigDecimal.class;
                } else {
                    return String.class;
                }
            }

            @Override
            public void addRow(Object[] rowData) {
                // Prepends the row-number cell: with 4 rows already present, the new row gets 5,
                // so numbering starts at 1.
                int rowCount = getRowCount();
                super.addRow(Stream.concat(Stream.of(new TableBigDecimal(rowCount + 1)), Arrays.stream(rowData)).toArray());
            }
        };
    }

    @NotNull
    public static DefaultTableModel createTableModelByKeys(Integer columnCount) {
        return new DefaultTableModel(0, columnCount + 1) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                int rowCount = getRowCount();
                if (rowCount < 1) {
                    return Object.class;
                }
                List<Boolean> columnNumbers = IntStream.range(0, rowCount).mapToObj(i -> {
                    Object valueAt = getValueAt(i, columnIndex);
                    if (Objects.isNull(valueAt)) {
                        return null;
                    }
                    String str = String.valueOf(valueAt);
                    if (!NumberUtils.isParsable(str)) {
                        return false;
                    }
                    try {
                        Number number = NumberUtils.createNumber(str);
                        return number.toString().equals(str);
                    } catch (Exception ex) {
                        return false;
                    }
                }).filter(Objects::nonNull).collect(Collectors.toList());

                if (CollectionUtils.isEmpty(columnNumbers)) {
                    return String.class;
                }

                boolean isNumber = columnNumbers.stream().allMatch(Boolean.TRUE::equals);
                if (isNumber) {
                    return TableBigDecimal.class;
                } else {
                    return String.class;
                }
            }

            @Override
            public void addRow(Object[] rowData) {
                int rowCount = getRowCount();
                super.addRow(Stream.concat(Stream.of(new TableBigDecimal(rowCount + 1)), Arrays.stream(rowData)).toArray());
            }
        };
    }

    public static JBTable buildJBTable(DefaultTableModel model) {
        return buildJBTable(model, Collections.emptyList());
    }

    public static JBTable buildJBTable(DefaultTableModel model, List<Pair<Integer, Integer>> founds) {
        // Captured before any edits, so renderers can mark rows whose model index is at or beyond
        // this count as added later.
        int initRowCount = model.getRowCount();
        JBTable jbTable = new JBTable(model);
        jbTable.setCellSelectionEnabled(true);
        jbTable.setRowSelectionAllowed(true);
        jbTable.setAutoCreateRowSorter(true);
        jbTable.setVisibleRowCount(20);
        jbTable.putClientProperty(RenderingUtil.PAINT_HOVERED_BACKGROUND, false);

        // Renderer for numeric columns; it sets the label text from toString and applies the
        // shared colouring.
        jbTable.setDefaultRenderer(TableBigDecimal.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (Objects.nonNull(value)) {
                    cell.setText(value.toString());
                }

                updateCellColor(table, isSelected, row, column, cell, founds, initRowCount);
                return cell;
            }
        });

        // Text columns may still hold TableBigDecimal cells, such as row numbers; those get their
        // toString text, and other values keep the default rendering.
        jbTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (Objects.nonNull(value)) {
                    if (value.getClass().equals(TableBigDecimal.class)) {
                        cell.setText(value.toString());
                    }
                }

                updateCellColor(table, isSelected, row, column, cell, founds, initRowCount);
                return cell;
            }
        });

        jbTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                JTable target = (JTable) e.getSource();
                int row = target.getSelectedRow();
                int column = target.getSelectedColumn();

                boolean isCellEditable = target.isCellEditable(row, column);

                // Clicking in the row-number column, or double-clicking a non-editable cell,
                // selects every column of the clicked row.
                if (column == 0 || (!isCellEditable && e.getClickCount() == 2)) {
                    target.setRowSelectionInterval(row, row);
                    target.setColumnSelectionInterval(0, target.getColumnCount() - 1);
                }
            }
        });

        // Auto-resize is turned off so TableColumnAdjuster can set each column's width from its
        // content.
        jbTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumnAdjuster tableColumnAdjuster = new TableColumnAdjuster(jbTable);
        tableColumnAdjuster.adjustColumns();
        TableColumnModel columnModel = jbTable.getTableHeader().getColumnModel();
        // Skipped for a table with no columns, such as the one from buildEmptyJBTable.
        if (columnModel.getColumnCount() > 0) {
            TableColumn column = columnModel.getColumn(0);
            column.setHeaderValue("");
            column.setResizable(false);
            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
            cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
            cellRenderer.setForeground(JBColor.GRAY);
            cellRenderer.setFont(cellRenderer.getFont().deriveFont(Font.BOLD, 8));
            column.setCellRenderer(cellRenderer);
            column.sizeWidthToFit();
            // The row-number column is excluded from sorting, because its values are rewritten
            // after every sort.
            if (jbTable.getRowSorter() instanceof TableRowSorter<?>) {
                ((TableRowSorter<?>) jbTable.getRowSorter()).setSortable(0, false);
            }
            // After each completed sort, the model cell in column 0 of each row is set to that
            // row's view position plus one. For example, the model row shown first gets 1, so the
            // numbers always read top to bottom.
            jbTable.getRowSorter().addRowSorterListener(e -> {
                if (!e.getType().equals(RowSorterEvent.Type.SORTED)) {
                    return;
                }
                int rowCount = jbTable.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    int modelIndex = jbTable.convertRowIndexToModel(i);
                    jbTable.getModel().setValueAt(i + 1, modelIndex, 0);
                }
            });
        }
        return jbTable;
    }

    /**
     * Colours a non-selected cell by priority: search hit (green), row queued for deletion (red),
     * row added after construction (green), otherwise the table background. Selected cells keep
     * the selection colour.
     */
    private static void updateCellColor(JTable table,
                                        boolean isSelected,
                                        int row,
                                        int column,
                                        JLabel cell,
                                        List<Pair<Integer, Integer>> founds,
                                        int initRowCount) {
        ApplicationManager.getApplication().invokeAndWait(() -> {
            // founds holds (row, column) pairs that are compared with the view indices passed to
            // the renderer.
            if (!isSelected && founds.contains(Pair.of(row, column))) {
                cell.setBackground(JBColor.green);
                return;
            }

            if (!isSelected && isDelete(table, row)) {
                cell.setBackground(new JBColor(Color.red, new Color(255, 100, 100, 60)));
                return;
            }

            // Converts to a model index so that rows added after construction stay marked after
            // sorting.
            if (!isSelected && table.convertRowIndexToModel(row) >= initRowCount) {
                cell.setBackground(new JBColor(Color.green, new Color(98, 150, 85, 30)));
                return;
            }

            if (!isSelected) {
                cell.setBackground(table.getBackground());
            }
        });
    }

    /**
     * True when the stored hit behind this row, identified by its _index, its _type (null when
     * absent) and its _id, is in the owning search panel's delete cache. It returns false when the
     * table has no search panel or the panel holds no rows.
     */
    private static boolean isDelete(JTable table, int row) {
        EDQLTableSearchPanel tableSearchPanel =
                EDQLTableSearchPanel.getEdqlTableSearchPanelByTable(table);
        if (Objects.isNull(tableSearchPanel)) {
            return false;
        }
        if (CollectionUtils.isEmpty(tableSearchPanel.getRows())) {
            return false;
        }

        // The rows are kept in model order; row is a view index.
        Pair<JsonObject, Object[]> storedRow = tableSearchPanel.getRows().get(table.convertRowIndexToModel(row));

        if (Objects.isNull(storedRow)) {
            return false;
        }

        String docId = storedRow.getLeft().get("_id").getAsString();
        JsonElement index = storedRow.getLeft().get("_index");
        JsonElement type = storedRow.getLeft().get("_type");
        // The context built from the hit's metadata is the value looked up in the delete cache.
        EDQLModifyContext edqlModifyContext = new EDQLModifyContext(index.getAsString(), Objects.isNull(type) ? null : type.getAsString(), docId);
        EDQLTableSearchPanel edqlTableSearchPanel = EDQLTableSearchPanel.getEdqlTableSearchPanelByTable(table);
        if (Objects.isNull(edqlTableSearchPanel)) {
            return false;
        }
        return edqlTableSearchPanel.getDeleteCache().contains(edqlModifyContext);
    }

    /**
     * A model with no rows and no columns, so buildJBTable skips the row-number column setup.
     */
    public static JBTable buildEmptyJBTable() {
        DefaultTableModel model = new DefaultTableModel(0, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        return buildJBTable(model);
    }

    /**
     * Returns null when the data context has no running console. Otherwise it looks for a table in
     * the console's middle panel, either directly or in the selected tab of a tabbed pane, and
     * returns null when none is found.
     */
    public static JBTable findTable(DataContext dataContext) {
        EDQLRunningPanel console = EDQLRunningPanel.EDQL_RUN_CONSOLE_DATA_KEY.getData(dataContext);

        if (Objects.isNull(console)) {
            return null;
        }
        EDQLToolWindowPanel middleComponent = console.getMiddleComponent();
        return JPanelUtil.routeComponent(middleComponent,
                component -> {
                    JBTable jbTable = JPanelUtil.findJBTable(component);
                    if (Objects.isNull(jbTable)) {
                        return null;
                    }
                    return jbTable;
                },
                edqlTabbedPane -> {
                    Component component = edqlTabbedPane.getSelectedComponent();
                    JBTable jbTable = JPanelUtil.findJBTable(component);
                    if (Objects.isNull(jbTable)) {
                        return jbTable;
                    }
                    return jbTable;
                });
    }

    /**
     * Reads rows in view order, so the copy follows the current sort. Columns come from the column
     * model, and skipFirstColumn leaves out the row-number column at index 0.
     */
    public static ArrayList<List<Object>> getRows(JTable table, boolean skipFirstColumn) {

        ArrayList<List<Object>> rows = new ArrayList<>();
        int rowCount = table.getRowCount();
        int columnCount = table.getColumnModel().getColumnCount();

        int firstColumn = skipFirstColumn ? 1 : 0;

        for (int i = 0; i < rowCount; i++) {
            ArrayList<Object> row = new ArrayList<>();
            for (int j = firstColumn; j < columnCount; j++) {
                row.add(table.getValueAt(i, j));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Defaults to skipping the row-number column.
     */
    public static ArrayList<List<Object>> getRows(JTable table) {

        return getRows(table, true);
    }
}
