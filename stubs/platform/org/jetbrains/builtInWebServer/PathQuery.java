// Stand-in for the IntelliJ Platform's PathQuery: how a path is looked up (nothing to choose here).
package org.jetbrains.builtInWebServer;

public class PathQuery {
}
