// Stand-in for the IntelliJ Platform's SimpleToolWindowPanel: a toolbar (top, or left when not
// vertical) and one content component. A new content replaces the previous one, so after a toolbar the
// content is child 1.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SimpleToolWindowPanel extends JPanel {
    private final boolean vertical;
    private JComponent toolbar;
    private JComponent content;

    public SimpleToolWindowPanel(boolean vertical) {
        this(vertical, false);
    }

    public SimpleToolWindowPanel(boolean vertical, boolean borderless) {
        super(new BorderLayout());
        this.vertical = vertical;
    }

    public void setToolbar(JComponent toolbar) {
        if (this.toolbar != null) {
            remove(this.toolbar);
        }
        this.toolbar = toolbar;
        if (toolbar != null) {
            add(toolbar, vertical ? BorderLayout.NORTH : BorderLayout.WEST);
        }
        revalidate();
        repaint();
    }

    public JComponent getToolbar() {
        return toolbar;
    }

    public void setContent(JComponent content) {
        if (this.content != null) {
            remove(this.content);
        }
        this.content = content;
        if (content != null) {
            add(content, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    public JComponent getContent() {
        return content;
    }

    public JComponent getComponent() {
        return this;
    }
}
