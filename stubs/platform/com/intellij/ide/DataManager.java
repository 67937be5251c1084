// Stand-in for the IntelliJ Platform's DataManager: the data context of a component asks the
// component and then its Swing parents, each one that is a DataProvider.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;

import java.awt.Component;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public DataContext getDataContext(Component component) {
        return dataId -> {
            for (Component c = component; c != null; c = c.getParent()) {
                if (c instanceof DataProvider provider) {
                    Object data = provider.getData(dataId);
                    if (data != null) {
                        return data;
                    }
                }
            }
            return null;
        };
    }
}
