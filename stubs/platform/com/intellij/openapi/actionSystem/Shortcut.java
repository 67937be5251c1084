// Stand-in for the IntelliJ Platform's Shortcut: a key combination that starts an action.
package com.intellij.openapi.actionSystem;

public abstract class Shortcut {
}
