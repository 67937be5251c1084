// Stand-in for the IntelliJ Platform's InvalidDataException: stored settings could not be read.
package com.intellij.openapi.util;

public class InvalidDataException extends Exception {
}
