// Stand-in for the IntelliJ Platform's JBTable: a JTable whose visible row count sets its viewport height.
package com.intellij.ui.table;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class JBTable extends JTable {
    public JBTable(TableModel model) {
        super(model);
    }

    public void setVisibleRowCount(int rows) {
        setPreferredScrollableViewportSize(new Dimension(getPreferredScrollableViewportSize().width, rows * getRowHeight()));
    }
}
