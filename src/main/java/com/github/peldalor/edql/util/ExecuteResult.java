package com.github.peldalor.edql.util;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * The outcome of one executed action: the response body, or the message of why no response came
 * (transport failure, no connection, text that is not an action). An Elasticsearch error body is a
 * response, so it is a success here; callers look for "error" themselves.
 */
public class ExecuteResult {
    private final boolean fail;
    private final List<String> content;

    private ExecuteResult(boolean fail, String content) {
        this.fail = fail;
        this.content = Collections.singletonList(content);
    }

    static ExecuteResult success(String body) {
        return new ExecuteResult(false, body);
    }

    static ExecuteResult failure(String message) {
        return new ExecuteResult(true, message);
    }

    public boolean isFail() {
        return fail;
    }

    public boolean isSuccess() {
        return !fail;
    }

    /**
     * The response body, or the failure message.
     */
    public String getSingleContent() {
        return content.get(0);
    }

    public List<String> getContent() {
        return content;
    }

    /**
     * Hands the response body to the consumer; a failure is shown in an error dialog instead.
     */
    public void generalHandle(Consumer<String> onSuccess) {
        if (fail) {
            MessageUtils.showErrorDialog(getSingleContent());
        } else {
            onSuccess.accept(getSingleContent());
        }
    }

    /**
     * Hands the failure message to the consumer, only when the action failed.
     */
    public void onFailure(Consumer<String> onFailure) {
        if (fail) {
            onFailure.accept(getSingleContent());
        }
    }
}
