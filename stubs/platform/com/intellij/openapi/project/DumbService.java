// Stand-in for the IntelliJ Platform's DumbService: the members of the kotlin-compiler jar's class that are
// called, plus runWhenSmart, which the jar's copy lacks. The stand-in never indexes, so it is smart at once.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.util.messages.Topic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class DumbService {
    public static final Topic<DumbModeListener> DUMB_MODE = new Topic<>("dumb mode", DumbModeListener.class, Topic.BroadcastDirection.NONE);

    public interface DumbModeListener {
    }

    public abstract boolean isDumb();

    public static boolean isDumb(Project project) {
        return getInstance(project).isDumb();
    }

    public abstract void waitForSmartMode();

    public void runReadActionInSmartMode(Runnable runnable) {
        if (ApplicationManager.getApplication().isReadAccessAllowed()) {
            runnable.run();
            return;
        }
        waitForSmartMode();
        ReadAction.compute(() -> {
            runnable.run();
            return true;
        });
    }

    /** Runs the runnable once indexing has ended: at once here. */
    public void runWhenSmart(Runnable runnable) {
        runnable.run();
    }

    public static DumbService getInstance(Project project) {
        return project.getService(DumbService.class);
    }

    public <T> List<T> filterByDumbAwareness(T[] array) {
        return filterByDumbAwareness(Arrays.asList(array));
    }

    public <T> List<T> filterByDumbAwareness(Collection<? extends T> collection) {
        List<T> result = new ArrayList<>(collection.size());
        for (T element : collection) {
            if (!isDumb() || isDumbAware(element)) {
                result.add(element);
            }
        }
        return result;
    }

    public abstract void completeJustSubmittedTasks();

    public static boolean isDumbAware(Object o) {
        return o instanceof PossiblyDumbAware p ? p.isDumbAware() : o instanceof DumbAware;
    }

    public abstract boolean isAlternativeResolveEnabled();
}
