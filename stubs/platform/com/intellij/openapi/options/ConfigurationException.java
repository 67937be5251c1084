// Stand-in for the IntelliJ Platform's ConfigurationException: a settings form holds an invalid value.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
