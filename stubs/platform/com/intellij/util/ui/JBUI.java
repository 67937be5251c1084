// Stand-in for the IntelliJ Platform's JBUI: empty borders and insets.
package com.intellij.util.ui;

import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class JBUI {
    public static Insets emptyInsets() {
        return new Insets(0, 0, 0, 0);
    }

    public static class Borders {
        public static Border empty() {
            return new EmptyBorder(0, 0, 0, 0);
        }
    }
}
