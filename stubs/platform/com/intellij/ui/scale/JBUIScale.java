// Stand-in for the IntelliJ Platform's JBUIScale: HiDPI scaling (none here).
package com.intellij.ui.scale;

public final class JBUIScale {
    public static int scale(int i) {
        return i;
    }
}
