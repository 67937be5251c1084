package com.github.peldalor.edql.runner.visual.utils;

import java.math.BigDecimal;

/**
 * A number cell of a result table: numeric columns sort as numbers and show the plain text. The
 * String constructor is what the table's number editor builds edited values with.
 */
public class TableBigDecimal extends BigDecimal {
    public TableBigDecimal(int value) {
        super(value);
    }

    public TableBigDecimal(String value) {
        super(value);
    }

    @Override
    public String toString() {
        return toPlainString();
    }
}
