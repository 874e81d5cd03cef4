/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api.model;

import java.io.PrintWriter;
import java.io.StringWriter;

public class BraroNorResult<T> {
    public boolean hasError;
    private T value;
    private String message;
    private String stackTrace;

    public static <T> BraroNorResult<T> of(T value) {
        BraroNorResult<T> result = new BraroNorResult<>();
        result.value = value;
        return result;
    }

    public static <T> BraroNorResult<T> error(Exception exception) {
        BraroNorResult<T> result = new BraroNorResult<>();
        result.hasError = true;
        result.message = exception.getMessage();
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        result.stackTrace = stackTrace.toString();
        return result;
    }

    public T getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    @Override
    public String toString() {
        return hasError ? "BraroNorResult error: " + message : "BraroNorResult value: " + value;
    }
}
