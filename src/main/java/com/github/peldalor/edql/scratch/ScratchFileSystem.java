/*
 * Keeps scratch files as plain files directly under one root folder. It uses java.nio to create,
 * check, delete and list them, and the IDE's local virtual file system to hand them to the editor.
 * Callers pass bare file names with the extension, which are resolved against the root. The root
 * is only created by createEmptyFile; until then listing returns an empty list.
 */
package com.github.peldalor.edql.scratch;

import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;

/**
 * The scratch files: one flat folder of ".edql" files, each known by its bare file name.
 */
public class ScratchFileSystem {
    public static final String EXTENSION = ".edql";

    private final Path root;

    public ScratchFileSystem(Path root) {
        this.root = root;
    }

    /**
     * @return the reason the name cannot be used, or null when a scratch file of that name (".edql"
     * added when missing) can be created.
     */
    public String checkIfUserCanCreateScratchWithName(String name) {
        if (StringUtils.isBlank(name)) {
            return "Enter a file name";
        }
        if (StringUtils.containsAny(name, "/\\")) {
            return "A scratch file name cannot contain / or \\";
        }
        // Adds the extension only when it is missing, so "notes" and "notes.edql" both check the
        // file notes.edql.
        String fileName = StringUtils.endsWith(name, EXTENSION) ? name : name + EXTENSION;
        if (scratchFileExists(fileName)) {
            return "Scratch file " + fileName + " already exists";
        }
        return null;
    }

    public boolean scratchFileExists(String fileName) {
        return Files.exists(root.resolve(fileName));
    }

    public void createEmptyFile(String fileName) {
        try {
            // Creates the root and any missing parents first, so the first file can be made when
            // the folder does not exist yet; createFile throws when the file already exists, which
            // surfaces as UncheckedIOException.
            Files.createDirectories(root);
            Files.createFile(root.resolve(fileName));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void deleteFile(String fileName) {
        try {
            Files.deleteIfExists(root.resolve(fileName));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public VirtualFile virtualFileBy(String fileName) {
        // Refreshes before the lookup so a file just written to disk is found; the result is null
        // when no file exists at the path.
        return StandardFileSystems.local().refreshAndFindFileByPath(root.resolve(fileName).toString());
    }

    /** The scratch files, sorted by name. */
    public List<VirtualFile> getScratchFiles() {
        if (!Files.isDirectory(root)) {
            return List.of();
        }
        // The stream holds an open directory handle, so it is closed by try-with-resources; names
        // without the extension are left out.
        try (Stream<Path> files = Files.list(root)) {
            return files.map(Path::getFileName).map(Path::toString)
                    .filter(name -> name.endsWith(EXTENSION)).sorted()
                    .map(this::virtualFileBy).filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
