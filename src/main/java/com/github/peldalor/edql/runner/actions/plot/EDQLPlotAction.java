/*
 * Toggleable toolbar action that plots a raw result from the current EDQL run panel. It reads the
 * panel and the project from the event's data context and uses JPanelUtil.routeComponent to choose
 * which raw result to plot. It then passes that string to PlotFactory.showPlot, and any exception
 * is shown as an error dialog with its message.
 */
package com.github.peldalor.edql.runner.actions.plot;

import com.github.peldalor.edql.runner.visual.EDQLRunningPanel;
import com.github.peldalor.edql.runner.visual.ui.EDQLToolWindowPanel;
import com.github.peldalor.edql.runner.visual.utils.JPanelUtil;
import com.github.peldalor.edql.util.MessageUtils;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class EDQLPlotAction extends AnAction implements Toggleable {
    /**
     * One factory per action instance, shared by every invocation.
     */
    private final PlotFactory plotFactory = new PlotFactory();

    public EDQLPlotAction() {
        super(IconLoader.getIcon("icons/graph_dark.svg", EDQLPlotAction.class));
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        EDQLRunningPanel runningPanel = EDQLRunningPanel.EDQL_RUN_CONSOLE_DATA_KEY.getData(e.getDataContext());
        Project project = e.getDataContext().getData(PlatformDataKeys.PROJECT);

        if (Objects.isNull(runningPanel) || Objects.isNull(project)) {
            return;
        }

        try {
            EDQLToolWindowPanel edqlToolWindowPanel = runningPanel.getMiddleComponent();

            // When the panel's component holds exactly one child, the action returns without
            // plotting.
            if (Objects.requireNonNull(edqlToolWindowPanel.getComponent()).getComponents().length == 1) {
                return;
            }

            JPanelUtil.routeComponent(edqlToolWindowPanel,
                    component -> {
                        String data = EDQLRunningPanel.getRawByIndex(e.getDataContext(), 0);
                        plotFactory.showPlot(project, data);
                    },
                    edqlTabbedPane -> {
                        // The tabbed pane's data index is shifted down by one before the lookup,
                        // e.g. data index 3 reads raw entry 2.
                        int dataIndex = edqlTabbedPane.getDataIndex() - 1;
                        String data = EDQLRunningPanel.getRawByIndex(e.getDataContext(), dataIndex);
                        plotFactory.showPlot(project, data);
                    });
        } catch (Exception ex) {
            MessageUtils.showErrorDialog(ex.getMessage(), "");
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
    }
}
