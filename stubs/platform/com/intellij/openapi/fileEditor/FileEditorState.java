// Stand-in for the IntelliJ Platform's FileEditorState: the state an editor saves and restores.
package com.intellij.openapi.fileEditor;

public interface FileEditorState {
}
