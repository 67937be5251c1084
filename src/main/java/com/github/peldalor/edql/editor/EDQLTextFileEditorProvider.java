/*
 * Supplies the IntelliJ platform with an editor for EDQL files. accept claims only files whose
 * type is EDQLFileType.INSTANCE, and createEditor wraps each such file in an
 * EDQLPsiAwareTextEditor backed by a new PsiAwareTextEditorProvider. The HIDE_DEFAULT_EDITOR
 * policy makes this editor replace the standard one, and DumbAware lets the platform use it while
 * indexing runs. Each public method checks its @NotNull parameters and, on null, throws through
 * the shared reporter with its own index.
 */
package com.github.peldalor.edql.editor;

import com.github.peldalor.edql.EDQLFileType;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorProvider;
import com.intellij.openapi.fileEditor.impl.text.TextEditorState;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class EDQLTextFileEditorProvider implements FileEditorProvider, DumbAware {
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        if (project == null) {
            $$$reportNull$$$0(0);
        }
        if (file == null) {
            $$$reportNull$$$0(1);
        }

        // Compares against the single EDQLFileType instance, so only files the platform has
        // already typed as EDQL are accepted.
        return file.getFileType().equals(EDQLFileType.INSTANCE);
    }

    @NotNull
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        if (project == null) {
            $$$reportNull$$$0(2);
        }
        if (file == null) {
            $$$reportNull$$$0(3);
        }

        // A new PsiAwareTextEditorProvider is created for each editor rather than shared.
        return new EDQLPsiAwareTextEditor(project, file, new PsiAwareTextEditorProvider());
    }

    @NotNull
    @NonNls
    public String getEditorTypeId() {
        // The platform keys saved editor state by this id, so changing it means earlier saved
        // state no longer matches.
        return "EDQL_TEXT_EDITOR";
    }

    @NotNull
    public FileEditorState readState(@NotNull Element sourceElement, @NotNull Project project, @NotNull VirtualFile file) {
        if (sourceElement == null) {
            $$$reportNull$$$0(4);
        }
        if (project == null) {
            $$$reportNull$$$0(5);
        }
        if (file == null) {
            $$$reportNull$$$0(6);
        }

        // Ignores sourceElement and returns a new default TextEditorState, so nothing stored for
        // the file is read back here.
        return new TextEditorState();
    }

    @NotNull
    public FileEditorPolicy getPolicy() {
        // Accepted files get this editor in place of the default text editor, not beside it.
        FileEditorPolicy policy = FileEditorPolicy.HIDE_DEFAULT_EDITOR;
        if (policy == null) {
            $$$reportNull$$$0(7);
        }

        return policy;
    }

    // Reports a null passed to a @NotNull parameter (0-6) or returned from a @NotNull method (7).
    private static void $$$reportNull$$$0(int index) {
        // Index 7 picks the return-value format with two arguments; any other index picks the
        // parameter format with three.
        String format;
        switch (index) {
            case 7:
                format = "@NotNull method %s.%s must not return null";
                break;
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
        }
        int argCount;
        switch (index) {
            case 7:
                argCount = 2;
                break;
            default:
                argCount = 3;
                break;
        }
        Object[] args = new Object[argCount];
        // Maps each index to a parameter name: 0, 2 and 5 are project; 1, 3 and 6 are file; 4 is
        // sourceElement.
        switch (index) {
            case 1:
            case 3:
            case 6:
                args[0] = "file";
                break;
            case 4:
                args[0] = "sourceElement";
                break;
            case 7:
                args[0] = "com/github/peldalor/edql/editor/EDQLTextFileEditorProvider";
                break;
            default:
                args[0] = "project";
                break;
        }
        switch (index) {
            case 7:
                args[1] = "getPolicy";
                break;
            default:
                args[1] = "com/github/peldalor/edql/editor/EDQLTextFileEditorProvider";
                break;
        }
        // Sets the method name: 0-1 are accept, 2-3 are createEditor and 4-6 are readState; for 7
        // the method name is already in args[1].
        switch (index) {
            case 2:
            case 3:
                args[2] = "createEditor";
                break;
            case 4:
            case 5:
            case 6:
                args[2] = "readState";
                break;
            case 7:
                break;
            default:
                args[2] = "accept";
                break;
        }
        String message = String.format(format, args);
        RuntimeException exception;
        // Index 7 throws IllegalStateException and every other index throws
        // IllegalArgumentException, so the method never returns normally.
        switch (index) {
            case 7:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
                break;
        }
        throw exception;
    }
}
