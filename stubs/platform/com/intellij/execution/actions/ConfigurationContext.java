// Stand-in for the IntelliJ Platform's ConfigurationContext: the place (PSI element at the caret) a run
// configuration is made from.
package com.intellij.execution.actions;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class ConfigurationContext {
    private final Location<PsiElement> location;

    public ConfigurationContext(PsiElement element) {
        this.location = element == null ? null : new PsiLocation<>(element);
    }

    /** The context of the data context's file. */
    public static ConfigurationContext getFromContext(DataContext dataContext) {
        return new ConfigurationContext(dataContext.getData(CommonDataKeys.PSI_FILE));
    }

    public Location<PsiElement> getLocation() {
        return location;
    }

    public PsiElement getPsiLocation() {
        return location == null ? null : location.getPsiElement();
    }

    public Project getProject() {
        return location == null ? null : location.getProject();
    }
}
