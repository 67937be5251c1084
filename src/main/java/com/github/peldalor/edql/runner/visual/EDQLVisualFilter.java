package com.github.peldalor.edql.runner.visual;

import com.github.peldalor.edql.runner.visual.ui.EDQLTabbedPane;
import com.github.peldalor.edql.runner.visual.utils.TableBigDecimal;
import com.intellij.openapi.project.Project;

import java.util.Objects;
import java.util.function.Function;

import javax.swing.table.DefaultTableModel;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * One link of the chain that turns a response into result tabs. Each filter may add tabs to the
 * result's tabbed pane and then hands the same response to the next filter.
 */
public abstract class EDQLVisualFilter {
    /**
     * Turns a cell value into a TableBigDecimal when its text is a number that reads back as the
     * same text, the test by which the table models type a column as numeric. Other values,
     * null included, stay as they are.
     */
    protected static final Function<Object, Object> OBJECT_MAP_FUNCTION = value -> {
        if (Objects.isNull(value)) {
            return null;
        }
        String text = String.valueOf(value);
        if (!NumberUtils.isParsable(text)) {
            return value;
        }
        try {
            if (NumberUtils.createNumber(text).toString().equals(text)) {
                return new TableBigDecimal(text);
            }
        } catch (Exception ex) {
            return value;
        }
        return value;
    };

    protected final Project project;
    private EDQLVisualFilter next;

    protected EDQLVisualFilter(Project project) {
        this.project = project;
    }

    /**
     * Adds this filter's tabs for the response text of result number index (1-based); scriptContent
     * is the request that gave it.
     */
    public abstract void handle(int index, String scriptContent, String text, EDQLTabbedPane tabbedPane);

    /**
     * Links the next filter and returns it, so a chain reads a.setNext(b).setNext(c).
     */
    public EDQLVisualFilter setNext(EDQLVisualFilter next) {
        this.next = next;
        return next;
    }

    /**
     * Adds a row of display values to a result table model, as they are.
     */
    protected void addRow(DefaultTableModel model, Object[] values) {
        model.addRow(values);
    }

    protected void doNext(int index, String scriptContent, String text, EDQLTabbedPane tabbedPane) {
        if (Objects.nonNull(next)) {
            next.handle(index, scriptContent, text, tabbedPane);
        }
    }
}
