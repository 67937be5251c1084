// Stand-in for the IntelliJ Platform's StructureViewBuilder: builds an editor's structure view.
package com.intellij.ide.structureView;

public interface StructureViewBuilder {
}
