// Stand-in for the IntelliJ Platform's PrevNextOccurrenceAction: the previous/next match button of a
// search bar; its shortcuts are the default and the single-line ones.
package com.intellij.find.editorHeaderActions;

import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.project.DumbAwareAction;

import java.util.ArrayList;
import java.util.List;

public abstract class PrevNextOccurrenceAction extends DumbAwareAction {
    protected final boolean mySearch;

    protected PrevNextOccurrenceAction(String templateActionId, boolean search) {
        super(templateActionId.startsWith("Previous") ? "\u2191" : "\u2193");
        mySearch = search;
        List<Shortcut> shortcuts = new ArrayList<>(getDefaultShortcuts());
        shortcuts.addAll(getSingleLineShortcuts());
        setShortcutSet(new CustomShortcutSet(shortcuts.toArray(new Shortcut[0])));
    }

    protected abstract List<Shortcut> getDefaultShortcuts();

    protected abstract List<Shortcut> getSingleLineShortcuts();
}
