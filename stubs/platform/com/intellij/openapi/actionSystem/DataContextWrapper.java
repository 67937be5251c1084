// Stand-in for the IntelliJ Platform's DataContextWrapper: a data context that also holds user data.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.UserDataHolderBase;

public class DataContextWrapper extends UserDataHolderBase implements DataContext {
    private final DataContext delegate;

    public DataContextWrapper(DataContext delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object getData(String dataId) {
        return delegate.getData(dataId);
    }
}
