// Stand-in for the IntelliJ Platform's JBCefBrowser: JCEF is a renderer that is not here, so the
// component shows the address it was given (to open in a browser) instead of the page.
package com.intellij.ui.jcef;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class JBCefBrowser implements Disposable {
    private final JTextField address = new JTextField();

    public JBCefBrowser(JBCefClient client, String url) {
        address.setEditable(false);
        loadURL(url);
    }

    public void loadURL(String url) {
        address.setText(url);
    }

    public JComponent getComponent() {
        return address;
    }

    /** No native browser to release. */
    @Override
    public void dispose() {
    }
}
