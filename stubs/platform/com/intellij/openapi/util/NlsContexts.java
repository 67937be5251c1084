// Stand-in for the IntelliJ Platform's NlsContexts: where a translated string is shown.
package com.intellij.openapi.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface NlsContexts {
    @Retention(RetentionPolicy.CLASS)
    @interface Command {
    }

    @Retention(RetentionPolicy.CLASS)
    @interface DetailedDescription {
    }
}
