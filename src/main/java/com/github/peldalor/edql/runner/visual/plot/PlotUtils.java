package com.github.peldalor.edql.runner.visual.plot;

import com.intellij.openapi.project.Project;

import org.jetbrains.ide.BuiltInServerManager;

public class PlotUtils {
    /**
     * The plot page (classpath folder "visual") on the built-in web server.
     */
    public static String getPlotURL(Project project) {
        return "http://127.0.0.1:" + BuiltInServerManager.getInstance().getPort() + "/index.html";
    }
}
