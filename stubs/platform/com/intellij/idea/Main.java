// The IDE stand-in's start: boots the host on the folder named on the command line, registers the
// plug-in from its plugin.xml and opens one window on the folder (files given after the folder are
// opened in the editor).
package com.intellij.idea;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: com.intellij.idea.Main <folder> [file...]");
            System.exit(2);
        }
        IdeStandIn ide = IdeStandIn.boot(Path.of(args[0]));
        Runtime.getRuntime().addShutdownHook(new Thread(ide::saveAll));
        SwingUtilities.invokeLater(() -> {
            IdeFrame frame = new IdeFrame(ide);
            frame.setVisible(true);
            for (int i = 1; i < args.length; i++) {
                frame.openFile(ide.findFile(args[i]));
            }
        });
    }
}
