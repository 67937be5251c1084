// Stand-in for the IntelliJ Platform's FileDocumentManager: one document per file, kept while the
// stand-in runs, and saved to disk. As in the platform, every document's changes reach the
// registered listeners (the project's PsiDocumentManager), so commits bring them to the PSI.
package com.intellij.idea;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class StandInFileDocumentManager extends FileDocumentManager {
    private final Map<String, Document> documents = new ConcurrentHashMap<>();
    private final Map<Document, VirtualFile> files = new ConcurrentHashMap<>();
    private final Map<Document, Long> savedStamps = new ConcurrentHashMap<>();
    private final List<DocumentListener> listeners = new CopyOnWriteArrayList<>();

    void addDocumentListener(DocumentListener listener) {
        listeners.add(listener);
    }

    @Override
    public Document getDocument(VirtualFile file) {
        if (file.isDirectory()) {
            return null;
        }
        return documents.computeIfAbsent(file.getPath(), path -> {
            Document document = new DocumentImpl(readText(file), false, true);
            files.put(document, file);
            listeners.forEach(document::addDocumentListener);
            savedStamps.put(document, document.getModificationStamp());
            return document;
        });
    }

    @Override
    public Document getCachedDocument(VirtualFile file) {
        return documents.get(file.getPath());
    }

    @Override
    public VirtualFile getFile(Document document) {
        return files.get(document);
    }

    @Override
    public void saveDocument(Document document) {
        VirtualFile file = files.get(document);
        if (file == null) {
            return;
        }
        try {
            // Writes the text straight to the disk path as UTF-8. The platform writes through the
            // VirtualFile, in the file's own charset and with its detected line separator.
            Files.writeString(Path.of(file.getPath()), document.getText(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        savedStamps.put(document, document.getModificationStamp());
    }

    @Override
    public void saveDocumentAsIs(Document document) {
        // Here this is the same as saveDocument. The platform's as-is save skips the before-save
        // steps, such as stripping trailing spaces.
        saveDocument(document);
    }

    @Override
    public boolean isDocumentUnsaved(Document document) {
        Long stamp = savedStamps.get(document);
        return stamp != null && stamp != document.getModificationStamp();
    }

    @Override
    public void reloadFromDisk(Document document) {
        VirtualFile file = files.get(document);
        if (file != null) {
            document.setText(readText(file));
            savedStamps.put(document, document.getModificationStamp());
        }
    }

    @Override
    public String getLineSeparator(VirtualFile file, Project project) {
        // Always a line feed, whatever the file holds. The platform reports the file's detected
        // separator, or the project's setting for a new file.
        return "\n";
    }

    void saveAllDocuments() {
        for (Document document : files.keySet()) {
            if (isDocumentUnsaved(document)) {
                saveDocument(document);
            }
        }
    }

    private static String readText(VirtualFile file) {
        try {
            return StringUtil.convertLineSeparators(new String(file.contentsToByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
