/*
 * Declares a message-bus topic whose subscribers receive refresh and run-finished callbacks from
 * EDQL editor code.
 */
package com.github.peldalor.edql.editor;

import com.intellij.util.messages.Topic;

import java.util.EventListener;

public interface EDQLActionListener extends EventListener {
    Topic<EDQLActionListener> TOPIC = new Topic<>("EDQL Action Listener", EDQLActionListener.class,
            Topic.BroadcastDirection.NONE);

    void refresh();

    void doneRun();
}
