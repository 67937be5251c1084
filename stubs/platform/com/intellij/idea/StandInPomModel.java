// Stand-in for the IntelliJ Platform's PomModel (project service): runs a PSI change and passes it
// on to the file's document, so PSI edits show up in the text.
package com.intellij.idea;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.pom.PomModel;
import com.intellij.pom.PomModelAspect;
import com.intellij.pom.PomTransaction;
import com.intellij.pom.event.PomChangeSet;
import com.intellij.pom.event.PomModelEvent;
import com.intellij.pom.tree.TreeAspect;
import com.intellij.pom.tree.events.impl.TreeChangeEventImpl;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.impl.PsiDocumentManagerBase;
import com.intellij.psi.impl.PsiToDocumentSynchronizer;

class StandInPomModel extends UserDataHolderBase implements PomModel {
    private final Project project;
    private final TreeAspect treeAspect = new TreeAspect();

    StandInPomModel(Project project) {
        this.project = project;
    }

    @Override
    public <T extends PomModelAspect> T getModelAspect(Class<T> aClass) {
        return aClass.isInstance(treeAspect) ? aClass.cast(treeAspect) : null;
    }

    @Override
    public void runTransaction(PomTransaction transaction) {
        PsiFile file = transaction.getChangeScope().getContainingFile();
        PsiDocumentManagerBase documentManager = (PsiDocumentManagerBase) PsiDocumentManager.getInstance(project);
        Document document = file == null ? null : documentManager.getCachedDocument(file);
        PsiToDocumentSynchronizer synchronizer = documentManager.getSynchronizer();
        if (document != null) {
            synchronizer.startTransaction(project, document, file);
        }
        try {
            DebugUtil.startPsiModification(null);
            try {
                transaction.run();
            } finally {
                DebugUtil.finishPsiModification();
            }
            PomModelEvent event = transaction.getAccumulatedEvent();
            PomChangeSet changeSet = event == null ? null : event.getChangeSet(treeAspect);
            if (changeSet instanceof TreeChangeEventImpl treeChange) {
                if (document != null) {
                    synchronizer.processEvents(treeChange, file);
                }
                treeChange.fireEvents();
            }
        } finally {
            if (document != null) {
                synchronizer.commitTransaction(document);
            }
        }
    }
}
