// Stand-in for the IntelliJ Platform's VfsUtil: the kotlin-compiler jar's VfsUtilCore plus
// findFileByURL, for file: URLs.
package com.intellij.openapi.vfs;

import java.net.URL;

public class VfsUtil extends VfsUtilCore {
    public static VirtualFile findFileByURL(URL url) {
        return StandardFileSystems.local().findFileByPath(url.getPath());
    }
}
