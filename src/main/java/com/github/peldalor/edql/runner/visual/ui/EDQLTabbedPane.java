package com.github.peldalor.edql.runner.visual.ui;

import com.intellij.ui.components.JBTabbedPane;

import java.awt.Component;

/**
 * The tabs of one result. It remembers the number of the result (1-based) its tabs show.
 */
public class EDQLTabbedPane extends JBTabbedPane {
    private int dataIndex;

    public void addTab(String title, int index, Component component) {
        this.dataIndex = index;
        addTab(title, component);
    }

    public int getDataIndex() {
        return dataIndex;
    }
}
