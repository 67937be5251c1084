// Stand-in for the IntelliJ Platform's JBTabbedPane: a JTabbedPane whose tab content insets can be set.
package com.intellij.ui.components;

import java.awt.Insets;

import javax.swing.JTabbedPane;
import javax.swing.UIManager;

public class JBTabbedPane extends JTabbedPane {
    private Insets tabComponentInsets = UIManager.getInsets("TabbedPane.contentBorderInsets");

    public void setTabComponentInsets(Insets insets) {
        this.tabComponentInsets = insets;
        revalidate();
    }

    public Insets getTabComponentInsets() {
        return tabComponentInsets;
    }
}
