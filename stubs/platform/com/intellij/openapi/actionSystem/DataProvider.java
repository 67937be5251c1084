// Stand-in for the IntelliJ Platform's DataProvider: a component that answers data ids for its area.
package com.intellij.openapi.actionSystem;

public interface DataProvider {
    Object getData(String dataId);
}
