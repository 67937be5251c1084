// Stand-in for the IntelliJ Platform's CustomComponentAction: an action shown as its own component.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.util.Key;

import javax.swing.JComponent;

public interface CustomComponentAction {
    Key<JComponent> COMPONENT_KEY = Key.create("customComponent");

    JComponent createCustomComponent(Presentation presentation, String place);
}
