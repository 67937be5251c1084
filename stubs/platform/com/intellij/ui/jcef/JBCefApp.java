// Stand-in for the IntelliJ Platform's JBCefApp: JCEF is a renderer that is not here, so its
// clients are plain objects and its browsers plain components (see JBCefBrowser).
package com.intellij.ui.jcef;

public final class JBCefApp {
    private static final JBCefApp INSTANCE = new JBCefApp();

    public static JBCefApp getInstance() {
        return INSTANCE;
    }

    public JBCefClient createClient() {
        return new JBCefClient();
    }
}
