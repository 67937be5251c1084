// Stand-in for the IntelliJ Platform's TextBrowseFolderListener: a Swing file chooser after the
// descriptor, whose choice goes into the text field.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;

import javax.swing.JFileChooser;

public class TextBrowseFolderListener {
    private final FileChooserDescriptor descriptor;

    public TextBrowseFolderListener(FileChooserDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    void browse(TextFieldWithBrowseButton field) {
        JFileChooser chooser = new JFileChooser(field.getText());
        chooser.setDialogTitle(descriptor.getTitle());
        chooser.setFileSelectionMode(!descriptor.isChooseFolders() ? JFileChooser.FILES_ONLY
                : descriptor.isChooseFiles() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(field) == JFileChooser.APPROVE_OPTION) {
            field.setText(chooser.getSelectedFile().getPath());
        }
    }
}
