// Stand-in for the IntelliJ Platform's JBLabelDecorator: a label.
package com.intellij.ui.components;

public class JBLabelDecorator extends JBLabel {
    public static JBLabelDecorator createJBLabelDecorator() {
        return new JBLabelDecorator();
    }
}
