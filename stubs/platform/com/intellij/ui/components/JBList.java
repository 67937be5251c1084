// Stand-in for the IntelliJ Platform's JBList: a JList.
package com.intellij.ui.components;

import javax.swing.JList;
import javax.swing.ListModel;

public class JBList<E> extends JList<E> {
    public JBList(ListModel<E> model) {
        super(model);
    }
}
