// Stand-in for the IntelliJ Platform's JBCefClient: shared by browsers, holds nothing here.
package com.intellij.ui.jcef;

public class JBCefClient {
}
