// Stand-in for the IntelliJ Platform's PathInfo: a file found for a path of the built-in web server.
package org.jetbrains.builtInWebServer;

import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

public class PathInfo {
    private final VirtualFile file;

    public PathInfo(Path ioFile, VirtualFile file, VirtualFile root, String moduleName, boolean isLibrary, boolean isRootNameOptionalInPath) {
        this.file = file;
    }

    public VirtualFile getFile() {
        return file;
    }
}
