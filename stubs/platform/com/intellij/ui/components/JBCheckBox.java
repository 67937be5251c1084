// Stand-in for the IntelliJ Platform's JBCheckBox: a Swing check box.
package com.intellij.ui.components;

import javax.swing.JCheckBox;

public class JBCheckBox extends JCheckBox {
}
