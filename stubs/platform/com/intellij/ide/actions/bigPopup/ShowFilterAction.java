// Stand-in for the IntelliJ Platform's ShowFilterAction: a toggle whose selection shows the
// subclass's chooser, here in a plain dialog.
package com.intellij.ide.actions.bigPopup;

import com.intellij.icons.AllIcons;
import com.intellij.ide.util.ElementsChooser;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public abstract class ShowFilterAction extends AnAction {
    protected ShowFilterAction() {
        super(AllIcons.General.Filter);
    }

    protected abstract boolean isEnabled();

    protected abstract boolean isActive();

    protected abstract ElementsChooser<?> createChooser();

    @Override
    public void actionPerformed(AnActionEvent e) {
        setSelected(e, true);
    }

    public void setSelected(AnActionEvent e, boolean state) {
        if (state) {
            JOptionPane.showMessageDialog(null, new JScrollPane(createChooser()), "Filter", JOptionPane.PLAIN_MESSAGE);
        }
    }
}
