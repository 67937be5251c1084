// Stand-in for the IntelliJ Platform's TemplateContextType: a live-template context that says
// whether a place in a file belongs to it.
package com.intellij.codeInsight.template;

public abstract class TemplateContextType {
    private final String contextId;

    protected TemplateContextType(String id, String presentableName) {
        this.contextId = id;
    }

    public String getContextId() {
        return contextId;
    }

    public abstract boolean isInContext(TemplateActionContext templateActionContext);
}
