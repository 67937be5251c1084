// Stand-in for the IntelliJ Platform's CompletionType: the kinds of completion a contributor extends.
package com.intellij.codeInsight.completion;

public enum CompletionType {
    BASIC,
    SMART
}
