// Part of the IDE stand-in's start: the one window for the opened folder. A list of the folder's
// files (double click opens) with the side tool windows as tabs beside it, the editor tabs (one
// per file editor of the registered providers), a tool-window area (bottom tool windows, Run) and a
// status bar. File > New holds the actions of plugin.xml's group NewGroup, run on the opened
// folder. It is the project's RunManager, ExecutionManager and PsiNavigationSupport. The Run menu
// runs the place at the caret (Ctrl+Shift+F10) through the run manager and
// shows the run's console in the tool-window area.
package com.intellij.idea;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunManager;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.mock.MockApplication;
import com.intellij.mock.MockProject;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorImpl;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.ui.content.ContentManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Stands in for the platform's main window and several project services, keeping openFiles in step
 * with the editor tabs by index so that a tab's file is openFiles.get(tab); the frame offers no
 * way to close a tab, and closing the window saves all, disposes the IDE and exits the JVM.
 */
public class IdeFrame extends JFrame {
    private final IdeStandIn ide;
    private final JTabbedPane editorTabs = new JTabbedPane();
    private final JTabbedPane toolWindows = new JTabbedPane();
    private final JLabel statusBar = new JLabel(" ");
    private final List<VirtualFile> openFiles = new ArrayList<>();
    private final Map<Component, FileEditor> fileEditors = new HashMap<>();
    private final RunManagerStandIn runManager;
    private FileEditor selected;

    public IdeFrame(IdeStandIn ide) {
        super(ide.getFolder().getName() + " - IDE stand-in");
        this.ide = ide;
        this.runManager = new RunManagerStandIn(ide.getProject(), Path.of(ide.getFolder().getPath()), ide.getExtensions());
        setJMenuBar(createMenuBar());
        ide.setStatusBar(this::setStatus);
        MockProject mockProject = (MockProject) ide.getProject();
        mockProject.registerService(RunManager.class, runManager);
        // Only the environment's run profile is used: it is run through the run manager, and the
        // environment's executor and runner, which the platform's restartRunProfile goes by, are
        // ignored.
        mockProject.registerService(ExecutionManager.class, new ExecutionManager() {
            @Override
            public void restartRunProfile(ExecutionEnvironment environment) {
                run(() -> runManager.execute((RunConfiguration) environment.getRunProfile()));
            }
        });
        ((MockApplication) ApplicationManager.getApplication()).registerService(PsiNavigationSupport.class, new Navigation());
        editorTabs.addChangeListener(e -> tabChanged());
        DefaultListModel<VirtualFile> files = new DefaultListModel<>();
        // The list holds only the folder's top-level files, read once here, so files added later
        // (as by File > New) never appear in it, unlike the platform's Project view tree, which
        // shows subfolders and refreshes.
        Arrays.stream(ide.getFolder().getChildren())
                .filter(file -> !file.isDirectory())
                .sorted(Comparator.comparing(VirtualFile::getName))
                .forEach(files::addElement);
        JList<VirtualFile> fileList = new JList<>(files);
        fileList.setCellRenderer((list, file, index, selected, focus) -> {
            JLabel label = new JLabel(file.getName());
            label.setOpaque(selected);
            label.setBackground(list.getSelectionBackground());
            return label;
        });
        fileList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && fileList.getSelectedValue() != null) {
                    openFile(fileList.getSelectedValue());
                }
            }
        });
        JTabbedPane project = new JTabbedPane();
        project.addTab("Project", new JScrollPane(fileList));
        project.setPreferredSize(new Dimension(200, 600));
        ide.getProject().putUserData(OpenFileDescriptor.OPENER, this::openFile);
        toolWindows.setPreferredSize(new Dimension(800, 0));
        JSplitPane editorAndTools = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editorTabs, toolWindows);
        editorAndTools.setResizeWeight(1.0);
        JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, project, editorAndTools);
        main.setDividerLocation(200);
        getContentPane().add(main, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        addPluginToolWindows(project);
        setSize(1100, 750);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                ide.saveAll();
                ide.dispose();
                System.exit(0);
            }
        });
    }

    private JMenuBar createMenuBar() {
        JMenuItem run = new JMenuItem("Run");
        run.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
        run.addActionListener(e -> runAtCaret());
        JMenuItem edit = new JMenuItem("Edit Configuration...");
        edit.addActionListener(e -> editConfiguration());
        JMenu menu = new JMenu("Run");
        menu.add(run);
        menu.add(edit);
        JMenuBar bar = new JMenuBar();
        bar.add(createFileMenu());
        bar.add(menu);
        return bar;
    }

    private JMenu createFileMenu() {
        JMenu newMenu = new JMenu("New");
        for (PluginRegistry.Extension extension : ide.getExtensions().extensions("action")) {
            if ("NewGroup".equals(extension.attribute("group-id"))) {
                AnAction action = (AnAction) extension.instance();
                JMenuItem item = new JMenuItem(action.getTemplatePresentation().getText(), action.getTemplatePresentation().getIcon());
                // The action gets only the project and the opened folder from its data context and
                // is performed without a prior update call, whereas the platform updates an action
                // before performing it.
                item.addActionListener(e -> action.actionPerformed(new AnActionEvent(dataId -> CommonDataKeys.PROJECT.is(dataId) ? ide.getProject()
                        : CommonDataKeys.VIRTUAL_FILE.is(dataId) ? ide.getFolder() : null, action.getTemplatePresentation().clone(), "NewGroup")));
                newMenu.add(item);
            }
        }
        JMenu menu = new JMenu("File");
        menu.add(newMenu);
        return menu;
    }

    /** plugin.xml's tool windows: anchor "bottom" in the tool-window area, the others beside the file list. */
    private void addPluginToolWindows(JTabbedPane side) {
        for (PluginRegistry.Extension extension : ide.getExtensions().extensions("toolWindow")) {
            JPanel window = new JPanel(new GridLayout(0, 1));
            // Each content the factory adds is stacked in one column of the panel, where the
            // platform's content manager shows several contents as tabs.
            ContentManager contents = content -> window.add(content.getComponent());
            ((ToolWindowFactory) extension.instance()).createToolWindowContent(ide.getProject(), () -> contents);
            if ("bottom".equals(extension.attribute("anchor"))) {
                addToolWindow(extension.attribute("id"), window);
            } else {
                side.addTab(extension.attribute("id"), window);
            }
        }
    }

    /** Runs the configuration for the caret's place in the selected editor; its console goes to the Run tab. */
    private void runAtCaret() {
        int tab = editorTabs.getSelectedIndex();
        if (tab < 0) {
            return;
        }
        ide.saveAll();
        run(() -> runManager.runAtCaret(ide.getPsiFile(openFiles.get(tab)), selectedOffset()));
    }

    private interface Run {
        ExecutionResult start() throws ExecutionException;
    }

    private void run(Run run) {
        try {
            showRun(run.start().getExecutionConsole().getComponent());
            setStatus("Run: " + runManager.getSelectedConfiguration().getName());
        } catch (ExecutionException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Run", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void showRun(JComponent console) {
        int runTab = toolWindows.indexOfTab("Run");
        if (runTab < 0) {
            addToolWindow("Run", console);
            runTab = toolWindows.indexOfTab("Run");
        } else {
            toolWindows.setComponentAt(runTab, console);
        }
        toolWindows.setSelectedIndex(runTab);
        if (toolWindows.getHeight() < 200 && toolWindows.getParent() instanceof JSplitPane split) {
            split.setDividerLocation(0.4);
        }
        revalidate();
    }

    /** Opens the settings editor of the last run configuration (else the one for the caret's place). */
    private void editConfiguration() {
        RunConfiguration configuration = runManager.getSelectedConfiguration();
        int tab = editorTabs.getSelectedIndex();
        if (configuration == null && tab >= 0) {
            configuration = runManager.configurationAt(ide.getPsiFile(openFiles.get(tab)), selectedOffset());
        }
        if (configuration != null) {
            runManager.editConfiguration(this, configuration);
        }
    }

    /** Adds a tab to the tool-window area below the editor tabs and gives the area a height of 250. */
    public void addToolWindow(String title, JComponent component) {
        toolWindows.addTab(title, component);
        toolWindows.setPreferredSize(new Dimension(800, 250));
        revalidate();
    }

    public void setStatus(String text) {
        statusBar.setText(text);
    }

    /**
     * Opens the file in a tab per registered FileEditorProvider that accepts it, after the default
     * text editor, which shows unless such a provider's policy hides it (as the platform does).
     */
    public void openFile(VirtualFile file) {
        int open = openFiles.indexOf(file);
        if (open >= 0) {
            editorTabs.setSelectedIndex(open);
            return;
        }
        int first = editorTabs.getTabCount();
        Project project = ide.getProject();
        List<FileEditorProvider> providers = ide.getExtensions().all("fileEditorProvider", FileEditorProvider.class).stream()
                .filter(provider -> provider.accept(project, file)).toList();
        if (providers.stream().noneMatch(provider -> provider.getPolicy() == FileEditorPolicy.HIDE_DEFAULT_EDITOR)) {
            addEditor(file, new PsiAwareTextEditorImpl(project, file, new PsiAwareTextEditorProvider()), file.getName());
        }
        for (FileEditorProvider provider : providers) {
            FileEditor editor = provider.createEditor(project, file);
            addEditor(file, editor, editor.getName());
        }
        editorTabs.setSelectedIndex(first);
    }

    /** The tab gives actions inside it the project, the file and its PSI, as the platform's editor manager does. */
    private void addEditor(VirtualFile file, FileEditor editor, String title) {
        JPanel tab = new DataPanel(file);
        tab.add(editor.getComponent(), BorderLayout.CENTER);
        editorTabs.addTab(title, tab);
        fileEditors.put(tab, editor);
        openFiles.add(file);
    }

    private class DataPanel extends JPanel implements DataProvider {
        private final VirtualFile file;

        DataPanel(VirtualFile file) {
            super(new BorderLayout());
            this.file = file;
        }

        @Override
        public Object getData(String dataId) {
            if (CommonDataKeys.PROJECT.is(dataId)) {
                return ide.getProject();
            }
            if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) {
                return file;
            }
            return CommonDataKeys.PSI_FILE.is(dataId) ? ide.getPsiFile(file) : null;
        }
    }

    /** The caret offset of the selected tab when it is a text editor, else 0. */
    private int selectedOffset() {
        return fileEditors.get(editorTabs.getSelectedComponent()) instanceof TextEditor editor
                ? editor.getEditor().getCaretModel().getOffset() : 0;
    }

    /** Tells the editors of a tab change, as the platform does. */
    private void tabChanged() {
        FileEditor editor = fileEditors.get(editorTabs.getSelectedComponent());
        if (selected != null && selected != editor) {
            selected.deselectNotify();
        }
        if (editor != null && selected != editor) {
            editor.selectNotify();
        }
        selected = editor;
    }

    /** Navigation to a PSI element: the text editor tab of its file, caret at the element. */
    private class Navigation extends PsiNavigationSupport {
        @Override
        public Navigatable getDescriptor(PsiElement element) {
            return createNavigatable(element.getProject(), element.getContainingFile().getVirtualFile(), element.getTextOffset());
        }

        @Override
        public Navigatable createNavigatable(Project project, VirtualFile file, int offset) {
            return new Navigatable() {
                @Override
                public void navigate(boolean requestFocus) {
                    // requestFocus is ignored here, whereas the platform's navigation focuses the
                    // editor when it is true; a file with no text editor tab is opened without
                    // placing a caret.
                    openFile(file);
                    for (int i = 0; i < editorTabs.getTabCount(); i++) {
                        if (openFiles.get(i).equals(file) && fileEditors.get(editorTabs.getComponentAt(i)) instanceof TextEditor editor) {
                            editorTabs.setSelectedIndex(i);
                            editor.getEditor().getCaretModel().moveToOffset(offset);
                            editor.getEditor().getScrollingModel().scrollToCaret(ScrollType.CENTER);
                            return;
                        }
                    }
                }

                @Override
                public boolean canNavigate() {
                    return true;
                }

                @Override
                public boolean canNavigateToSource() {
                    return true;
                }
            };
        }

        @Override
        public boolean canNavigate(PsiElement element) {
            return true;
        }

        /**
         * Does nothing here, whereas the platform selects the directory in its Project view.
         */
        @Override
        public void navigateToDirectory(PsiDirectory directory, boolean requestFocus) {
        }
    }
}
