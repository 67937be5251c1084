// Stand-in for the IntelliJ Platform's BrowserUtil: opens a URL in the desktop's browser, or prints it.
package com.intellij.ide;

import com.intellij.openapi.project.Project;

import java.awt.Desktop;
import java.net.URI;

public final class BrowserUtil {
    public static void browse(String url, Project project) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI.create(url));
                return;
            }
        } catch (Exception e) {
            System.err.println("Cannot open the browser: " + e);
        }
        System.out.println("Open in a browser: " + url);
    }
}
