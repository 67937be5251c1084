/*
 * Wraps a JFileChooser in save mode: the constructor sets title, starting file and, optionally,
 * folder-only selection, consumers added with addOkConsumer run when the user approves, and
 * revealInFolder then works on the file that approval stored.
 */
package com.github.peldalor.edql.runner.actions.export;

import com.intellij.openapi.project.Project;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JFileChooser;

/**
 * Asks for the file to export to; OK hands the chosen file to the consumers.
 */
public class EDQLExportDialog {
    private final JFileChooser chooser = new JFileChooser();
    private final List<Consumer<File>> okConsumers = new ArrayList<>();
    private File file;

    public EDQLExportDialog(Project project, String title, String defaultFileName, boolean foldersOnly) {
        chooser.setDialogTitle(title);
        // getAbsoluteFile resolves a relative default name against the working directory, so the
        // chooser opens in that folder with the name filled in.
        chooser.setSelectedFile(new File(defaultFileName).getAbsoluteFile());
        if (foldersOnly) {
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
    }

    public void addOkConsumer(Consumer<File> consumer) {
        okConsumers.add(consumer);
    }

    public void show() {
        if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            // Kept for revealInFolder, which reads it and so should follow an approved show().
            file = chooser.getSelectedFile();
            // Consumers run in the order added, on the thread that called show(); cancelling runs
            // none.
            okConsumers.forEach(consumer -> consumer.accept(file));
        }
    }

    /**
     * Opens the folder of the chosen file in the system's file manager.
     */
    public void revealInFolder() {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(file.getAbsoluteFile().getParentFile());
                return;
            }
        } catch (IOException e) {
            System.err.println("Cannot open the folder: " + e);
        }
        // Reached when the desktop cannot open folders or opening failed; the path is printed
        // instead.
        System.out.println("Exported to " + file.getAbsolutePath());
    }
}
