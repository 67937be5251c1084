// Stand-in for the IntelliJ Platform's InputValidator: decides whether an input dialog may close with a text.
package com.intellij.openapi.ui;

public interface InputValidator {
    boolean checkInput(String inputString);

    boolean canClose(String inputString);
}
