/*
 * Builds read-only text areas and locates result tables inside the tool window's component tree.
 * findJBTable descends through search panels, scroll panes and panels to a JBTable. routeComponent
 * reads the second child of the tool window panel's content and hands it to one of two callbacks,
 * depending on whether it is a tabbed pane. The Consumer overload adapts to the Function overload
 * by returning null.
 */
package com.github.peldalor.edql.runner.visual.utils;

import com.github.peldalor.edql.runner.visual.ui.EDQLTabbedPane;
import com.github.peldalor.edql.runner.visual.ui.EDQLTableSearchPanel;
import com.github.peldalor.edql.runner.visual.ui.EDQLToolWindowPanel;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTextArea;
import com.intellij.ui.table.JBTable;

import java.awt.Component;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JTextArea;

public class JPanelUtil {
    public static JTextArea buildJTextArea(String text) {
        JTextArea jTextArea = new JBTextArea();
        jTextArea.setText(text);
        jTextArea.setAutoscrolls(true);
        // Puts the caret at the start after setText so the area shows the beginning of long text.
        jTextArea.setCaretPosition(0);
        jTextArea.setEditable(false);
        return jTextArea;
    }

    /**
     * Walks down to the first JBTable, which may be a scroll pane's view. For a JBPanel only its
     * first child is examined. Returns null for an empty panel or any other component type.
     */
    public static JBTable findJBTable(Component component) {
        if (component instanceof EDQLTableSearchPanel) {
            return ((EDQLTableSearchPanel) component).getJbTable();
        }
        if (component instanceof JBScrollPane) {
            Component view = ((JBScrollPane) component).getViewport().getView();
            if (view instanceof JBTable) return (JBTable) view;
            // A scroll-pane view that is not itself a table is searched recursively, for example a
            // panel wrapping the table.
            return findJBTable(view);
        }
        if (component instanceof JBPanel) {
            if ((((JBPanel) component).getComponents()).length == 0) {
                return null;
            }
            // Only child 0 is followed, so a table in any later child of the panel is not found.
            Component view = (((JBPanel) component).getComponent(0));
            if (view instanceof JBTable) {
                return (JBTable) view;
            } else {
                return findJBTable(view);
            }
        }
        return null;
    }

    public static void routeComponent(EDQLToolWindowPanel toolWindowPanel,
                                      Consumer<Component> windowComponentConsumer,
                                      Consumer<EDQLTabbedPane> tabPaneConsumer) {
        // Wraps each Consumer as a Function that returns null, so the routing logic stays in one
        // place.
        routeComponent(toolWindowPanel,
                (component) -> {
                    windowComponentConsumer.accept(component);
                    return null;
                },
                edqlTabbedPane -> {
                    tabPaneConsumer.accept(edqlTabbedPane);
                    return null;
                });
    }

    /**
     * Returns null when the panel has no content component or when the content has exactly one
     * child; otherwise the result comes from whichever callback matches the second child.
     */
    public static <T> T routeComponent(EDQLToolWindowPanel toolWindowPanel,
                                       Function<Component, T> windowComponentFunction,
                                       Function<EDQLTabbedPane, T> tabPaneFunction) {
        //toolWindowPanel -> content
        if (Objects.isNull(toolWindowPanel.getComponent())) {
            return null;
        }
        if (toolWindowPanel.getComponent().getComponents().length == 1) {
            return null;
        }
        //toolWindowPanel -> content -> rightComponent -> components
        Component windowComponent = toolWindowPanel.getComponent().getComponent(1);
        // A tabbed pane goes to tabPaneFunction; any other component goes to
        // windowComponentFunction.
        if (!(windowComponent instanceof EDQLTabbedPane)) {
            return windowComponentFunction.apply(windowComponent);
        } else {
            return tabPaneFunction.apply((EDQLTabbedPane) windowComponent);
        }
    }
}
