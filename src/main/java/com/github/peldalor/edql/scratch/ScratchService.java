package com.github.peldalor.edql.scratch;

import com.intellij.openapi.application.PathManager;

import java.nio.file.Paths;

/**
 * Application service holding the EDQL scratch files: a flat folder "scratches/edql" under the
 * IDE's config folder.
 */
public class ScratchService {
    private ScratchFileSystem fileSystem;

    public synchronized ScratchFileSystem getFileSystem() {
        if (fileSystem == null) {
            fileSystem = new ScratchFileSystem(Paths.get(PathManager.getConfigPath(), "scratches", "edql"));
        }
        return fileSystem;
    }
}
