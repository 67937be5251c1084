// Stand-in for the IntelliJ Platform's BackgroundEditorHighlighter: an editor's background highlighting passes.
package com.intellij.codeHighlighting;

public interface BackgroundEditorHighlighter {
}
