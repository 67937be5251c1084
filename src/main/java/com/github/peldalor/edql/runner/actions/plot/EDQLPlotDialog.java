/*
 * Modeless dialog that shows a plot page in an embedded JCEF browser under a toolbar. The page
 * address comes from PlotUtils.getPlotURL for the project. Each dialog builds its own browser on a
 * client shared by all dialogs, and the browser is disposed with the dialog. The toolbar holds a
 * single "Download" entry.
 */
package com.github.peldalor.edql.runner.actions.plot;

import com.github.peldalor.edql.runner.visual.plot.PlotUtils;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.jcef.JBCefApp;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.ui.jcef.JBCefClient;

import java.awt.Dimension;

import javax.swing.JComponent;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EDQLPlotDialog extends DialogWrapper {
    /**
     * Created once, when the class is initialized, and reused by every dialog's browser.
     */
    private final static JBCefClient client = JBCefApp.getInstance().createClient();
    private final SimpleToolWindowPanel simpleToolWindowPanel;
    private final Project project;

    public EDQLPlotDialog(Project project) {
        // Passing false as the last argument leaves out the bottom button panel, so the dialog has
        // no OK or Cancel buttons.
        super(project, null, true, IdeModalityType.MODELESS, false);
        this.project = project;
        // buildUI must run before init(), because init() calls createCenterPanel, which returns
        // this field.
        simpleToolWindowPanel = buildUI();
        init();
    }

    private @NotNull SimpleToolWindowPanel buildUI() {
        SimpleToolWindowPanel simpleToolWindowPanel = new SimpleToolWindowPanel(true, true);
        JBCefBrowser jbCefBrowser = new JBCefBrowser(client, null);
        // The browser is released when the dialog closes.
        Disposer.register(getDisposable(), jbCefBrowser);
        DefaultActionGroup group = new DefaultActionGroup() {
            @Override
            public void update(@NotNull AnActionEvent e) {
                super.update(e);
            }

            // Reporting dumb-awareness keeps the toolbar group usable while indexing.
            @Override
            public boolean isDumbAware() {
                return true;
            }
        };
        DumbAwareAction exportAction = new DumbAwareAction("Download", "", AllIcons.ToolbarDecorator.Export) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {

            }
        };
        group.add(exportAction);

        ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar("EDQL_PLOT", group, true);
        // The target component supplies the data context that the toolbar's actions see.
        actionToolbar.setTargetComponent(simpleToolWindowPanel);
        simpleToolWindowPanel.setToolbar(actionToolbar.getComponent());
        String plotUrl = PlotUtils.getPlotURL(this.project);
        // With a blank URL nothing is loaded and the panel shows only the toolbar, without the
        // browser.
        if (StringUtils.isNotBlank(plotUrl)) {
            jbCefBrowser.loadURL(plotUrl);
            simpleToolWindowPanel.setContent(jbCefBrowser.getComponent());
        }
        // A preferred size of 650 by 300 pixels sets the dialog's initial size.
        simpleToolWindowPanel.setPreferredSize(new Dimension(650, 300));
        return simpleToolWindowPanel;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return simpleToolWindowPanel;
    }

}
