// Stand-in for the IntelliJ Platform's PrefixlessWebServerRootsProvider: finds the file of a path
// (without a project prefix) that the built-in web server serves.
package org.jetbrains.builtInWebServer;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class PrefixlessWebServerRootsProvider {
    public abstract PathInfo resolve(String path, Project project, FileResolver resolver, PathQuery pathQuery);

    public abstract PathInfo getPathInfo(VirtualFile file, Project project);
}
