// Stand-in for the IntelliJ Platform's JBTabbedPane: a JTabbedPane; the tab content insets that can be set
// are not applied here (the look and feel's stay).
package com.intellij.ui.components;

import java.awt.Insets;

import javax.swing.JTabbedPane;

public class JBTabbedPane extends JTabbedPane {
    public void setTabComponentInsets(Insets insets) {
    }
}
