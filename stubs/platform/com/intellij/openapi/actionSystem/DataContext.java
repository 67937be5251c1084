// Stand-in for the IntelliJ Platform's DataContext: data (project, file, panels) found by id at a place in the UI.
package com.intellij.openapi.actionSystem;

public interface DataContext {
    Object getData(String dataId);

    @SuppressWarnings("unchecked")
    default <T> T getData(DataKey<T> key) {
        return (T) getData(key.getName());
    }
}
