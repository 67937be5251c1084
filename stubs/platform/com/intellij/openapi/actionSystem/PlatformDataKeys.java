// Stand-in for the IntelliJ Platform's PlatformDataKeys: the common keys, reached through this class.
package com.intellij.openapi.actionSystem;

public class PlatformDataKeys extends CommonDataKeys {
}
