// Stand-in for the IntelliJ Platform's IdeActions: ids of the IDE's own actions.
package com.intellij.openapi.actionSystem;

public interface IdeActions {
    String ACTION_FIND_NEXT = "FindNext";
    String ACTION_FIND_PREVIOUS = "FindPrevious";
    String ACTION_EDITOR_MOVE_CARET_UP = "EditorUp";
    String ACTION_EDITOR_MOVE_CARET_DOWN = "EditorDown";
}
