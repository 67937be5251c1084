// Part of the IDE stand-in's start: the one window for the opened folder. A list of the folder's
// files (double click opens), the editor tabs, a tool-window area (filled by later issues) and a
// status bar.
package com.intellij.idea;

import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class IdeFrame extends JFrame {
    private final IdeStandIn ide;
    private final JTabbedPane editorTabs = new JTabbedPane();
    private final JTabbedPane toolWindows = new JTabbedPane();
    private final JLabel statusBar = new JLabel(" ");
    private final List<VirtualFile> openFiles = new ArrayList<>();

    public IdeFrame(IdeStandIn ide) {
        super(ide.getFolder().getName() + " - IDE stand-in");
        this.ide = ide;
        DefaultListModel<VirtualFile> files = new DefaultListModel<>();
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
        JScrollPane project = new JScrollPane(fileList);
        project.setPreferredSize(new Dimension(200, 600));
        toolWindows.setPreferredSize(new Dimension(800, 0));
        JSplitPane editorAndTools = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editorTabs, toolWindows);
        editorAndTools.setResizeWeight(1.0);
        JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, project, editorAndTools);
        main.setDividerLocation(200);
        getContentPane().add(main, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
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

    /** Later issues' tool windows are added here. */
    public void addToolWindow(String title, JComponent component) {
        toolWindows.addTab(title, component);
        toolWindows.setPreferredSize(new Dimension(800, 250));
        revalidate();
    }

    public void setStatus(String text) {
        statusBar.setText(text);
    }

    /**
     * Opens the file in a tab per registered FileEditorProvider that accepts it; when none does,
     * the stand-in's own text editor opens, as the platform's default editor does.
     */
    public void openFile(VirtualFile file) {
        int open = openFiles.indexOf(file);
        if (open >= 0) {
            editorTabs.setSelectedIndex(open);
            return;
        }
        int first = editorTabs.getTabCount();
        for (Object provider : ide.getExtensions().all("fileEditorProvider", Object.class)) {
            openWithProvider(provider, file);
        }
        if (editorTabs.getTabCount() == first) {
            TextEditor editor = new TextEditor(ide, file, this::setStatus);
            editorTabs.addTab(file.getName(), editor.getComponent());
            openFiles.add(file);
        }
        editorTabs.setSelectedIndex(first);
    }

    /** FileEditorProvider's stand-in comes with a later issue; until then providers are called by name. */
    private void openWithProvider(Object provider, VirtualFile file) {
        try {
            Method accept = provider.getClass().getMethod("accept", com.intellij.openapi.project.Project.class, VirtualFile.class);
            if (!(Boolean) accept.invoke(provider, ide.getProject(), file)) {
                return;
            }
            Object editor = provider.getClass().getMethod("createEditor", com.intellij.openapi.project.Project.class, VirtualFile.class)
                    .invoke(provider, ide.getProject(), file);
            JComponent component = (JComponent) editor.getClass().getMethod("getComponent").invoke(editor);
            String name = (String) editor.getClass().getMethod("getName").invoke(editor);
            editorTabs.addTab(name, component);
            openFiles.add(file);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot open " + file.getName() + " with " + provider, e);
        }
    }
}
