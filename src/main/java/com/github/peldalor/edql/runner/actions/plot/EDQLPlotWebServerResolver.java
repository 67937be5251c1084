/*
 * Lets the IDE's built-in web server serve files from the "visual" resource folder on the plugin's
 * class path, with no project prefix in the URL. Both methods look that folder up again on each
 * call and return null when it cannot be found as a virtual file.
 */
package com.github.peldalor.edql.runner.actions.plot;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.net.URL;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.builtInWebServer.FileResolver;
import org.jetbrains.builtInWebServer.PathInfo;
import org.jetbrains.builtInWebServer.PathQuery;
import org.jetbrains.builtInWebServer.PrefixlessWebServerRootsProvider;

public class EDQLPlotWebServerResolver extends PrefixlessWebServerRootsProvider {
    @Override
    public @Nullable PathInfo resolve(@NotNull String path, @NotNull Project project, @NotNull FileResolver fileResolver, @NotNull PathQuery pathQuery) {
        VirtualFile root = this.getVisualFolder();
        if (Objects.isNull(root)) {
            return null;
        }
        // Request paths are resolved relative to the visual folder.
        return fileResolver.resolve(path, root, null, false, pathQuery);
    }

    @Override
    public @Nullable PathInfo getPathInfo(@NotNull VirtualFile virtualFile, @NotNull Project project) {
        VirtualFile root = this.getVisualFolder();
        if (Objects.isNull(root)) {
            return null;
        }

        // The ancestry check is strict, so the folder itself gets no path info, only the files
        // beneath it.
        if (VfsUtilCore.isAncestor(root, virtualFile, true)) {
            return new PathInfo(null, virtualFile, root, null, false, false);
        }
        return null;
    }

    private @Nullable VirtualFile getVisualFolder() {
        URL root = EDQLPlotWebServerResolver.class.getClassLoader().getResource("visual");

        return VfsUtil.findFileByURL(root);
    }
}
