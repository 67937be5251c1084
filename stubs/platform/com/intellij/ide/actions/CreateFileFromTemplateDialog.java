// Stand-in for the IntelliJ Platform's CreateFileFromTemplateDialog: its Builder asks the new file's
// name (Messages' input dialog) and, when there are several, its kind.
package com.intellij.ide.actions;

import com.intellij.openapi.ui.Messages;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class CreateFileFromTemplateDialog {
    public static class Builder {
        private final Map<String, String> templatesByKind = new LinkedHashMap<>();
        private String title;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder addKind(String kind, Icon icon, String templateName) {
            templatesByKind.put(kind, templateName);
            return this;
        }

        /** The name and the chosen kind's template name; null when cancelled. */
        String[] show() {
            String name = Messages.showInputDialog("Name:", title, null, "", null);
            Object[] kinds = templatesByKind.keySet().toArray();
            Object kind = kinds.length == 1 ? kinds[0]
                    : JOptionPane.showInputDialog(null, "Kind:", title, JOptionPane.QUESTION_MESSAGE, null, kinds, kinds[0]);
            return name == null || name.isBlank() || kind == null ? null : new String[]{name.trim(), templatesByKind.get(kind)};
        }
    }
}
