// Stand-in for the IntelliJ Platform's WriteExternalException: settings could not be stored.
package com.intellij.openapi.util;

public class WriteExternalException extends RuntimeException {
}
