/*
 * Message-bus topic announcing that a new EDQL scratch file was created; BroadcastDirection.NONE
 * keeps messages on the publishing bus only.
 */
package com.github.peldalor.edql.runner.actions.newfile;

import com.intellij.util.messages.Topic;

import java.util.EventListener;

public interface NewEDQLListener extends EventListener {
    Topic<NewEDQLListener> TOPIC = new Topic<>("New EDQL Listener", NewEDQLListener.class, Topic.BroadcastDirection.NONE);

    void handle();
}
