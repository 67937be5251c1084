// Stand-in for the IntelliJ Platform's JBTextArea: a JTextArea.
package com.intellij.ui.components;

import javax.swing.JTextArea;

public class JBTextArea extends JTextArea {
}
