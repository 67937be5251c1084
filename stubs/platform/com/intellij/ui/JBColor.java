// Stand-in for the IntelliJ Platform's JBColor: a colour with a variant for dark themes (the light one is used).
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
    public static final JBColor GRAY = new JBColor(Color.GRAY, Color.GRAY);
    public static final JBColor green = new JBColor(Color.GREEN, new Color(98, 150, 85));

    public JBColor(Color regular, Color dark) {
        super(regular.getRed(), regular.getGreen(), regular.getBlue(), regular.getAlpha());
    }
}
