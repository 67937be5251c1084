// Stand-in for the IntelliJ Platform's ProjectUtil: the project's folder.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;

public class ProjectUtil {
    public static VirtualFile guessProjectDir(Project project) {
        return project == null ? null : project.getBaseDir();
    }
}
