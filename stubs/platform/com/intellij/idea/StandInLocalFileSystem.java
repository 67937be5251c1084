// Stand-in for the IntelliJ Platform's local file system: the core's one, with files that say they
// are writable (the core's say they are not, so PSI edits on them fail).
package com.intellij.idea;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.local.CoreLocalFileSystem;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;

import java.io.File;

class StandInLocalFileSystem extends CoreLocalFileSystem {
    @Override
    public VirtualFile findFileByIoFile(File file) {
        // Each call makes a new file object for the path, where the platform's local file system
        // hands back one cached object per path.
        return file.exists() ? new WritableFile(this, file) : null;
    }

    @Override
    public VirtualFile findFileByPath(String path) {
        return findFileByIoFile(new File(path));
    }

    @Override
    public VirtualFile refreshAndFindFileByPath(String path) {
        return findFileByPath(path);
    }

    private static class WritableFile extends CoreLocalVirtualFile {
        private final StandInLocalFileSystem fileSystem;
        private final File file;

        WritableFile(StandInLocalFileSystem fileSystem, File file) {
            super(fileSystem, file);
            this.fileSystem = fileSystem;
            this.file = file;
        }

        @Override
        public boolean isWritable() {
            return true;
        }

        @Override
        public VirtualFile getParent() {
            File parent = file.getParentFile();
            return parent == null ? null : new WritableFile(fileSystem, parent);
        }

        @Override
        public VirtualFile[] getChildren() {
            File[] files = file.listFiles();
            if (files == null) {
                return VirtualFile.EMPTY_ARRAY;
            }
            VirtualFile[] children = new VirtualFile[files.length];
            for (int i = 0; i < files.length; i++) {
                children[i] = new WritableFile(fileSystem, files[i]);
            }
            return children;
        }
    }
}
