/*
 * Live-template context with id and name "EDQL", active only in files whose name ends with
 * ".edql".
 */
package com.github.peldalor.edql.liveTemplates;

import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;

import org.jetbrains.annotations.NotNull;

public class EDQLContextType extends TemplateContextType {

    protected EDQLContextType() {
        super("EDQL", "EDQL");
    }

    @Override
    public boolean isInContext(@NotNull final TemplateActionContext templateActionContext) {
        // The suffix check is case-sensitive, so "query.EDQL" is outside this context.
        return templateActionContext.getFile().getName().endsWith(".edql");
    }
}
