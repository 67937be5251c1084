// Stand-in for the IntelliJ Platform's UIUtil: the label and error colours and the question icon of the look and feel.
package com.intellij.util.ui;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.UIManager;

public class UIUtil {
    public static Color getErrorForeground() {
        return Color.RED;
    }

    public static Color getLabelForeground() {
        Color color = UIManager.getColor("Label.foreground");
        return color != null ? color : Color.BLACK;
    }

    public static Icon getQuestionIcon() {
        return UIManager.getIcon("OptionPane.questionIcon");
    }
}
