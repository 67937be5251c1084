// Stand-in for the IntelliJ Platform's TextEditorState: the saved state of a text editor (none kept here).
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.fileEditor.FileEditorState;

public class TextEditorState implements FileEditorState {
}
