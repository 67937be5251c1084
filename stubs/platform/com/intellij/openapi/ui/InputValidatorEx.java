// Stand-in for the IntelliJ Platform's InputValidatorEx: an InputValidator that says what is wrong.
package com.intellij.openapi.ui;

public interface InputValidatorEx extends InputValidator {
    String getErrorText(String inputString);
}
