// Stand-in for the IntelliJ Platform's PsiAwareTextEditorProvider: the provider of the default text editor.
package com.intellij.openapi.fileEditor.impl.text;

public class PsiAwareTextEditorProvider {
}
