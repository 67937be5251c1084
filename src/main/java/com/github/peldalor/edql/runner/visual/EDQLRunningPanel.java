/*
 * Each response handed to addResult is posted to the Swing thread, appended at the same position
 * to three parallel lists (raw text, request text, built view) and listed as a numbered entry,
 * whose list position is the index into all three lists. Views are built once by a chain of visual
 * filters (EDQLSourceDataFilterImpl, EDQLAggsDataFilterImpl, EDQLMappingFilterImpl, then the
 * explanation and profile filters below), each free to add tabs, with a plain text tab as
 * fallback. Actions reach the panel through the data context under EDQL_RUN_CONSOLE_DATA_KEY and
 * read raw responses with getRawByIndex.
 */
package com.github.peldalor.edql.runner.visual;

import com.github.peldalor.edql.runner.actions.commit.EDQLAddRowAction;
import com.github.peldalor.edql.runner.actions.commit.EDQLCommitAction;
import com.github.peldalor.edql.runner.actions.delete.EDQLDeleteAction;
import com.github.peldalor.edql.runner.actions.explain.EDQLExplainService;
import com.github.peldalor.edql.runner.actions.filter.EDQLFilterAction;
import com.github.peldalor.edql.runner.actions.fit.EDQLFitAction;
import com.github.peldalor.edql.runner.actions.plot.EDQLPlotAction;
import com.github.peldalor.edql.runner.actions.plot.EDQLZoomAction;
import com.github.peldalor.edql.runner.actions.raw.EDQLRawAction;
import com.github.peldalor.edql.runner.visual.filters.EDQLAggsDataFilterImpl;
import com.github.peldalor.edql.runner.visual.filters.EDQLMappingFilterImpl;
import com.github.peldalor.edql.runner.visual.filters.EDQLSourceDataFilterImpl;
import com.github.peldalor.edql.runner.visual.ui.EDQLTabbedPane;
import com.github.peldalor.edql.runner.visual.ui.EDQLToolWindowPanel;
import com.github.peldalor.edql.runner.visual.utils.JPanelUtil;
import com.github.peldalor.edql.runner.visual.utils.JTreeTableUtil;
import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTextArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import org.apache.commons.lang3.StringUtils;

/**
 * The console of one EDQL run. The left pane lists the requests of the run; choosing one shows its
 * result in the middle pane (toolbar first, then the result's tabs) and its request text in the
 * right pane, below which echo output and errors are printed. Results arrive from the run's thread
 * and are turned into tabs on the Swing thread.
 */
public class EDQLRunningPanel extends JPanel implements ExecutionConsole, DataProvider {
    /**
     * getData returns this panel for the key, so toolbar actions targeted at the panel can find it
     * in their data context.
     */
    public static final DataKey<EDQLRunningPanel> EDQL_RUN_CONSOLE_DATA_KEY = DataKey.create("EDQLRunningPanel");

    private final Project project;
    private final PsiFile file;
    /**
     * raws, requests and views are parallel: entry i of each belongs to the same result and to
     * list position i; they only grow, on the Swing thread, in addResult.
     */
    private final List<String> raws = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final List<EDQLTabbedPane> views = new ArrayList<>();
    private final Map<String, Component> middleComponentViewResultCache = new HashMap<>();
    private final DefaultListModel<String> requestListModel = new DefaultListModel<>();
    private final JBList<String> requestList = new JBList<>(requestListModel);
    private final JTextArea requestArea = new JBTextArea();
    private final JTextArea consoleArea = new JBTextArea();
    private final SimpleToolWindowPanel leftComponent = new SimpleToolWindowPanel(true);
    private final EDQLToolWindowPanel middleComponent = new EDQLToolWindowPanel(true);
    private final SimpleToolWindowPanel rightComponent = new SimpleToolWindowPanel(true);
    /**
     * The result tools of the middle pane's toolbar are added to this group.
     */
    private final DefaultActionGroup toolbarGroup = new DefaultActionGroup();
    /**
     * Head of the filter chain; handle on it runs the whole chain.
     */
    private final EDQLVisualFilter filter;

    public EDQLRunningPanel(Project project, PsiFile file) {
        super(new BorderLayout());
        this.project = project;
        this.file = file;
        this.filter = new EDQLSourceDataFilterImpl(project);
        // Links the filters in the order written; the two filters defined below always pass on to
        // the next, whatever they add.
        filter.setNext(new EDQLAggsDataFilterImpl(project))
                .setNext(new EDQLMappingFilterImpl(project))
                .setNext(new ExplanationFilter(project))
                .setNext(new ProfileFilter(project));

        requestList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        requestList.addListSelectionListener(e -> {
            int selected = requestList.getSelectedIndex();
            // Ignores events fired while the selection is still changing, and a cleared selection,
            // which reports -1.
            if (!e.getValueIsAdjusting() && selected >= 0) {
                show(selected);
            }
        });
        leftComponent.setContent(new JBScrollPane(requestList));
        leftComponent.setBorder(BorderFactory.createTitledBorder("Requests"));
        // Preferred sizes are what resetToPreferredSizes in the split panes restores.
        leftComponent.setPreferredSize(new Dimension(220, 400));

        // The toolbar goes in before any content, so the result view is always child 1.
        for (AnAction action : new AnAction[]{new EDQLRawAction(), new EDQLFitAction(), new EDQLFilterAction(),
                new EDQLPlotAction(), new EDQLZoomAction(), new EDQLDeleteAction(), new EDQLAddRowAction(), new EDQLCommitAction()}) {
            toolbarGroup.add(action);
        }
        ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("EDQLRunConsole", toolbarGroup, true);
        // Makes the actions' data context come from this panel's getData.
        toolbar.setTargetComponent(this);
        middleComponent.setToolbar(toolbar.getComponent());
        middleComponent.startLoadingNotInDispatchThread();
        middleComponent.setPreferredSize(new Dimension(700, 400));

        requestArea.setEditable(false);
        requestArea.setLineWrap(true);
        consoleArea.setEditable(false);
        JBScrollPane request = new JBScrollPane(requestArea);
        request.setBorder(BorderFactory.createTitledBorder("Request"));
        JBScrollPane console = new JBScrollPane(consoleArea);
        console.setBorder(BorderFactory.createTitledBorder("Console"));
        JSplitPane rightSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, request, console);
        // Resize weights share extra space: half to each of request and console, 72% of the inner
        // split to the result, 15% of the outer split to the request list.
        rightSplit.setResizeWeight(0.5);
        rightComponent.setContent(rightSplit);
        rightComponent.setPreferredSize(new Dimension(320, 400));

        JSplitPane inner = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, middleComponent, rightComponent);
        inner.setResizeWeight(0.72);
        JSplitPane outer = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftComponent, inner);
        outer.setResizeWeight(0.15);
        // A split pane leaves a side it hid (Fit) at no width: showing the side again restores the split.
        ComponentAdapter resplit = new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                inner.resetToPreferredSizes();
                outer.resetToPreferredSizes();
            }
        };
        leftComponent.addComponentListener(resplit);
        rightComponent.addComponentListener(resplit);
        add(outer, BorderLayout.CENTER);
    }

    /**
     * Adds the response of one request as the next result; the first result is shown at once.
     */
    public void addResult(String request, String response) {
        // Deferred to the Swing thread so the lists and Swing models are touched on one thread
        // only; calls from the run thread are applied in the order made.
        ApplicationManager.getApplication().invokeLater(() -> {
            // 1-based number for display: with two results already stored, the next is 3, at list
            // position 2.
            int index = raws.size() + 1;
            raws.add(response);
            requests.add(request);
            views.add(buildView(index, request, response));
            // Shows only the first line of the trimmed request, e.g. "3: GET idx/_search"; a null
            // request becomes "" and a request without a newline is kept whole.
            requestListModel.addElement(index + ": " + StringUtils.substringBefore(StringUtils.trimToEmpty(request), "\n"));
            // Only the first result is selected automatically; later ones leave the user's
            // selection alone.
            if (index == 1) {
                requestList.setSelectedIndex(0);
            }
        });
    }

    private EDQLTabbedPane buildView(int index, String request, String response) {
        EDQLTabbedPane tabbedPane = new EDQLTabbedPane();
        try {
            // A RuntimeException from any filter is caught so the result is still listed; tabs
            // added before the failure stay.
            filter.handle(index, request, response, tabbedPane);
        } catch (RuntimeException ex) {
            appendToConsole("Result " + index + " cannot be shown in full: " + ex);
        }
        // A response no filter has a view for (not JSON, or JSON without hits, aggregations or a
        // mapping) is shown as text.
        if (tabbedPane.getTabCount() == 0) {
            // JSON objects are pretty-printed, other text is shown as is, and a null response
            // gives an empty area.
            String text = JsonUtil.isJsonObject(response) ? JsonUtil.prettyPrint(response) : response;
            tabbedPane.addTab("Result", index, new JBScrollPane(JPanelUtil.buildJTextArea(Objects.toString(text, ""))));
        }
        return tabbedPane;
    }

    /**
     * index is the 0-based list position.
     */
    private void show(int index) {
        // The view is built once in addResult and reused each time the entry is chosen, so its tab
        // state survives switching.
        middleComponent.setComponentNotInDispatchThread(views.get(index));
        requestArea.setText(requests.get(index));
        // Moves the caret to the start so a long request shows from its top.
        requestArea.setCaretPosition(0);
    }

    /**
     * Prints a line of echo output or an error message in the console pane.
     */
    public void print(String text) {
        // Posted like addResult, so output keeps its order relative to results posted from the
        // same thread.
        ApplicationManager.getApplication().invokeLater(() -> appendToConsole(text));
    }

    private void appendToConsole(String text) {
        consoleArea.append(text + "\n");
    }

    /**
     * Ends the run: without any result, the middle pane says so.
     */
    public void finish() {
        ApplicationManager.getApplication().invokeLater(() -> {
            // Runs after every addResult task posted before finish(), since invokeLater runs tasks
            // in posting order; the label appears only when none of them stored a response.
            if (raws.isEmpty()) {
                middleComponent.setComponentNotInDispatchThread(new JBLabel("No request was sent"));
            }
        });
    }

    public EDQLToolWindowPanel getMiddleComponent() {
        return middleComponent;
    }

    public SimpleToolWindowPanel getLeftComponent() {
        return leftComponent;
    }

    public SimpleToolWindowPanel getRightComponent() {
        return rightComponent;
    }

    /**
     * Views that a toggle (such as Raw) replaced, by "result-tab" key.
     */
    public Map<String, Component> getMiddleComponentViewResultCache() {
        return middleComponentViewResultCache;
    }

    /**
     * The raw response text of result index (0-based) of the run console in the data context, or ""
     * when there is none.
     */
    public static String getRawByIndex(DataContext dataContext, int index) {
        EDQLRunningPanel panel = EDQL_RUN_CONSOLE_DATA_KEY.getData(dataContext);
        // Covers a context without a panel and any index outside 0..size-1.
        if (Objects.isNull(panel) || index < 0 || index >= panel.raws.size()) {
            return "";
        }
        return panel.raws.get(index);
    }

    @Override
    public Object getData(String dataId) {
        if (EDQL_RUN_CONSOLE_DATA_KEY.is(dataId)) {
            return this;
        }
        if (CommonDataKeys.PROJECT.is(dataId)) {
            return project;
        }
        // The script of the run: actions such as Commit take its connection.
        if (CommonDataKeys.PSI_FILE.is(dataId)) {
            return file;
        }
        return null;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public JComponent getPreferredFocusableComponent() {
        // Focus goes to the request list so the keyboard moves between results.
        return requestList;
    }

    @Override
    public void dispose() {
    }

    /**
     * The "Explanation" tab, for search hits that carry "_explanation".
     */
    private static class ExplanationFilter extends EDQLVisualFilter {
        ExplanationFilter(Project project) {
            super(project);
        }

        @Override
        public void handle(int index, String scriptContent, String text, EDQLTabbedPane tabbedPane) {
            if (hasExplanation(text)) {
                // handleResult may give null, in which case no tab is added.
                JComponent explanation = new EDQLExplainService().handleResult(text);
                if (Objects.nonNull(explanation)) {
                    tabbedPane.addTab(EDQLExplainService.EXPLANATION_TOOL_TIP, index, explanation);
                }
            }
            // Called whether or not a tab was added, so the rest of the chain always runs.
            doNext(index, scriptContent, text, tabbedPane);
        }

        private boolean hasExplanation(String text) {
            if (!JsonUtil.isJsonObject(text)) {
                return false;
            }
            // hits.hits is the hit array of a search response; anything else there means no tab.
            JsonElement hits = JsonUtil.getByPath(JsonUtil.parseJson(text), "hits.hits").orElse(null);
            if (Objects.isNull(hits) || !hits.isJsonArray()) {
                return false;
            }
            // One hit with an explanation is enough.
            for (JsonElement hit : hits.getAsJsonArray()) {
                if (hit.isJsonObject() && hit.getAsJsonObject().has("_explanation")) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The "Profile" tab: the "profile" section of a search response as a JSON tree.
     */
    private static class ProfileFilter extends EDQLVisualFilter {
        ProfileFilter(Project project) {
            super(project);
        }

        @Override
        public void handle(int index, String scriptContent, String text, EDQLTabbedPane tabbedPane) {
            if (JsonUtil.isJsonObject(text)) {
                JsonObject response = JsonUtil.parseJson(text);
                JsonElement profile = response.get("profile");
                // A missing or non-object "profile" adds no tab.
                if (Objects.nonNull(profile) && profile.isJsonObject()) {
                    tabbedPane.addTab("Profile", index, new JBScrollPane(JTreeTableUtil.buildJbTreeTable(profile)));
                }
            }
            // Passes on unconditionally, like the explanation filter.
            doNext(index, scriptContent, text, tabbedPane);
        }
    }
}
