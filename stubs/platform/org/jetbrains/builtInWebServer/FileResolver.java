// Stand-in for the IntelliJ Platform's FileResolver: the file of a path below a root.
package org.jetbrains.builtInWebServer;

import com.intellij.openapi.vfs.VirtualFile;

public interface FileResolver {
    PathInfo resolve(String path, VirtualFile root, String moduleName, boolean isLibrary, PathQuery pathQuery);
}
