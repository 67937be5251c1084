package com.github.peldalor.edql.runner.visual.utils;

public class NumberUtil {
    /**
     * True when the text is an int, as Integer.parseInt reads it.
     */
    public static boolean isInt(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }
}
