// Stand-in for the IntelliJ Platform's JBLoadingPanel: a panel that shows its loading text while loading.
package com.intellij.ui.components;

import com.intellij.openapi.Disposable;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JBLoadingPanel extends JPanel {
    private final JLabel label = new JLabel("Loading...", SwingConstants.CENTER);
    private boolean loading;

    /**
     * Ignores layout and parent; the platform class lays its content out with the given layout.
     */
    public JBLoadingPanel(LayoutManager layout, Disposable parent) {
        super(new BorderLayout());
    }

    public void setLoadingText(String text) {
        label.setText(text + "...");
    }

    public void startLoading() {
        loading = true;
        add(label, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    public void stopLoading() {
        loading = false;
        remove(label);
        revalidate();
        repaint();
    }

    public boolean isLoading() {
        return loading;
    }
}
