package com.github.peldalor.edql.runner.actions.commit;

import com.github.peldalor.edql.runner.visual.filters.EDQLSourceDataFilterImpl;
import com.github.peldalor.edql.runner.visual.utils.JTableUtil;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.table.JBTable;

import java.util.Objects;

import javax.swing.table.DefaultTableModel;

import org.jetbrains.annotations.NotNull;

/**
 * Adds an empty row to the Data table; the Data table records it as a document to add, and Commit
 * stores it.
 */
public class EDQLAddRowAction extends AnAction {
    public EDQLAddRowAction() {
        super(AllIcons.General.Add);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        JBTable jbTable = JTableUtil.findTable(e.getDataContext());
        if (Objects.isNull(jbTable)) return;
        DefaultTableModel model = (DefaultTableModel) jbTable.getModel();
        // The model puts the row number in front.
        model.addRow(new Object[model.getColumnCount() - 1]);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        JBTable jbTable = JTableUtil.findTable(e.getDataContext());
        e.getPresentation().setEnabled(Objects.nonNull(jbTable)
                && EDQLSourceDataFilterImpl.SOURCE_DATA_TABLE_TIP.equals(jbTable.getToolTipText()));
    }
}
