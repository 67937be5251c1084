package com.github.peldalor.edql;

/**
 * Empty class with no fields or methods.
 */
public class EDQLIcon {
}
