// Stand-in for the IntelliJ Platform's ElementsChooser: one check box per element; checking or
// unchecking one tells the mark listeners.
package com.intellij.ide.util;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Shows one check box per element in a single column; a click tells the mark listeners, while
 * markElements checks boxes through setSelected, which fires no action event, so the listeners are
 * not told.
 */
public abstract class ElementsChooser<T> extends JPanel {
    public interface ElementsMarkListener<T> {
        void elementMarkChanged(T element, boolean isMarked);
    }

    private final Map<T, JCheckBox> boxes = new HashMap<>();
    private final List<ElementsMarkListener<T>> listeners = new ArrayList<>();

    public ElementsChooser(List<T> elements, boolean marked) {
        super(new GridLayout(0, 1));
        for (T element : elements) {
            JCheckBox box = new JCheckBox(getItemText(element), marked);
            box.addActionListener(e -> listeners.forEach(l -> l.elementMarkChanged(element, box.isSelected())));
            boxes.put(element, box);
            add(box);
        }
    }

    protected abstract String getItemText(T value);

    public void markElements(Collection<T> elements) {
        elements.stream().filter(boxes::containsKey).forEach(e -> boxes.get(e).setSelected(true));
    }

    public void addElementsMarkListener(ElementsMarkListener<T> listener) {
        listeners.add(listener);
    }
}
