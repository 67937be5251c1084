// Stand-in for the IntelliJ Platform's RenderingUtil: client property keys of renderers.
package com.intellij.ui.render;

import com.intellij.openapi.util.Key;

public final class RenderingUtil {
    public static final Key<Boolean> PAINT_HOVERED_BACKGROUND = Key.create("PAINT_HOVERED_BACKGROUND");
}
