package com.github.peldalor.edql.editor.components;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A toolbar group whose actionPerformed shows its children as a popup at the mouse. Each item runs
 * with the data context of the event that opened the popup, so it still finds the project.
 */
public abstract class EditorToolbarPopupActionGroup extends DefaultActionGroup {
    private final String name;

    public EditorToolbarPopupActionGroup(String name) {
        this.name = name;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        JPopupMenu popup = new JPopupMenu(name);
        for (AnAction child : getChildren(e)) {
            JMenuItem item = new JMenuItem(child.getTemplatePresentation().getText(), child.getTemplatePresentation().getIcon());
            item.addActionListener(a -> child.actionPerformed(new AnActionEvent(e.getDataContext(), child.getTemplatePresentation().clone(), e.getPlace())));
            popup.add(item);
        }
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        Point point = MouseInfo.getPointerInfo().getLocation();
        SwingUtilities.convertPointFromScreen(point, window);
        popup.show(window, point.x, point.y);
    }
}
