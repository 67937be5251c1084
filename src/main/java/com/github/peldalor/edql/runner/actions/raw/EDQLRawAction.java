/*
 * Lets the user toggle the result area of an EDQL running panel between its normal view and a
 * console showing the raw response as pretty-printed JSON. The action handles two layouts: a
 * single result, where the content of the middle component is swapped, and a tabbed pane, where
 * only the selected tab is swapped. Before a view is replaced it is stored in the panel's result
 * cache under a "dataIndex-tabIndex" key. Toggling back restores it from that cache and disposes
 * the console. update marks the toggle as selected whenever the visible component is a console.
 */
package com.github.peldalor.edql.runner.actions.raw;

import com.github.peldalor.edql.runner.visual.EDQLRunningPanel;
import com.github.peldalor.edql.runner.visual.ui.EDQLTabbedPane;
import com.github.peldalor.edql.runner.visual.utils.JPanelUtil;
import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.github.peldalor.edql.util.MessageUtils;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class EDQLRawAction extends AnAction implements Toggleable {
    public EDQLRawAction() {
        super(AllIcons.FileTypes.Json);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        EDQLRunningPanel runningPanel = EDQLRunningPanel.EDQL_RUN_CONSOLE_DATA_KEY.getData(e.getDataContext());
        if (Objects.isNull(runningPanel)) {
            return;
        }
        try {
            // The first handler covers the single-result layout and the second covers the tabbed
            // layout; which one runs is left to JPanelUtil.routeComponent.
            JPanelUtil.routeComponent(runningPanel.getMiddleComponent(), (Component component) -> {
                handleOnlyOneResult(runningPanel, e, component);
            }, (edqlTabbedPane -> {
                // The pane's data index is shifted down by one to form the cache key. For example,
                // a data index of 3 with tab 1 selected gives the key "2-1".
                int dataIndex = edqlTabbedPane.getDataIndex() - 1;
                int selectedIndex = edqlTabbedPane.getSelectedIndex();
                String indexKey = dataIndex + "-" + selectedIndex;
                Component component = edqlTabbedPane.getSelectedComponent();
                // A console being shown means raw mode is on, so the cached original view is put
                // back. If nothing is cached for this key, the tab is left unchanged.
                if (component instanceof ConsoleViewImpl) {
                    Component cacheComponent = runningPanel.getMiddleComponentViewResultCache().get(indexKey);
                    if (Objects.isNull(cacheComponent)) {
                        return;
                    }
                    edqlTabbedPane.setTabComponentInsets(JBUI.emptyInsets());
                    edqlTabbedPane.setComponentAt(selectedIndex, cacheComponent);
                    // The replaced console is disposed only after the swap, so it is no longer
                    // displayed when its resources are released.
                    Disposer.dispose((ConsoleViewImpl) component);
                } else {
                    // The current view is cached before it is replaced, so the next toggle can
                    // restore this exact component.
                    runningPanel.getMiddleComponentViewResultCache().put(indexKey, component);
                    ConsoleViewImpl consoleViewImpl = buildConsoleView(e, dataIndex);
                    edqlTabbedPane.setComponentAt(selectedIndex, consoleViewImpl);
                }
            }));
        } catch (Exception ex) {
            // Any exception raised while routing or building the console is shown as an error
            // dialog instead of propagating.
            MessageUtils.showErrorDialog(ex.getMessage(), "Show Raw Failed");
        }
    }

    /**
     * Single-result version of the tab toggle. It always uses cache key "0-0" and data index 0,
     * and it swaps the whole content of the middle component.
     */
    private void handleOnlyOneResult(EDQLRunningPanel runningPanel, AnActionEvent e, Component windowComponent) {
        String firstKey = "0-0";
        if (windowComponent instanceof ConsoleViewImpl) {
            JComponent cacheComponent = (JComponent) runningPanel.getMiddleComponentViewResultCache().get(firstKey);
            if (Objects.isNull(cacheComponent)) {
                return;
            }
            runningPanel.getMiddleComponent().setContent(cacheComponent);
            Disposer.dispose((ConsoleViewImpl) windowComponent);
        } else {
            runningPanel.getMiddleComponentViewResultCache().put(firstKey, windowComponent);
            ConsoleViewImpl consoleViewImpl = buildConsoleView(e, 0);
            runningPanel.getMiddleComponent().setContent(consoleViewImpl);
        }
    }

    @NotNull
    private ConsoleViewImpl buildConsoleView(AnActionEvent e, int dataIndex) {
        // Raw text for the given result index is fetched from the data context, then
        // pretty-printed before it is written to the console.
        String text = EDQLRunningPanel.getRawByIndex(e.getDataContext(), dataIndex);
        String json = JsonUtil.prettyPrint(text);
        Project project = e.getDataContext().getData(PlatformDataKeys.PROJECT);
        TextConsoleBuilder consoleBuilder = TextConsoleBuilderFactory.getInstance().createBuilder(project);
        ConsoleView consoleView = consoleBuilder.getConsole();

        consoleView.print(json, ConsoleViewContentType.NORMAL_OUTPUT);
        // The cast relies on the console built for the project exposing a ConsoleViewImpl as its
        // component.
        ConsoleViewImpl consoleViewImpl = (ConsoleViewImpl) consoleView.getComponent();
        // Offset 0 scrolls the console to the top, so long JSON opens at its beginning.
        consoleViewImpl.scrollTo(0);
        return consoleViewImpl;
    }

    @Override
    public void update(@NotNull final AnActionEvent e) {
        final Presentation presentation = e.getPresentation();

        // The action is always enabled and visible; only its selected state varies.
        presentation.setEnabled(true);
        presentation.setVisible(true);

        EDQLRunningPanel edqlRunConsole = EDQLRunningPanel.EDQL_RUN_CONSOLE_DATA_KEY.getData(e.getDataContext());
        if (Objects.isNull(edqlRunConsole)) {
            Toggleable.setSelected(presentation, false);
            return;
        }
        SimpleToolWindowPanel middleComponent = edqlRunConsole.getMiddleComponent();
        // With no inner component, the method returns without touching the selected state.
        if (Objects.isNull(middleComponent.getComponent())) {
            return;
        }
        // A single child means no result view has been added, so raw mode is off. Otherwise the
        // result view is read from child index 1.
        if (middleComponent.getComponent().getComponents().length == 1) {
            Toggleable.setSelected(presentation, false);
            return;
        }
        Component windowComponent = middleComponent.getComponent().getComponent(1);
        if (!(windowComponent instanceof EDQLTabbedPane)) {
            // Outside a tabbed pane, the toggle is on exactly when the result view itself is a
            // console.
            Toggleable.setSelected(presentation, windowComponent instanceof ConsoleViewImpl);
            return;
        }
        EDQLTabbedPane tabbedPane = (EDQLTabbedPane) windowComponent;
        Component selectedComponent = tabbedPane.getSelectedComponent();
        Toggleable.setSelected(presentation, selectedComponent instanceof ConsoleViewImpl);
    }
}
