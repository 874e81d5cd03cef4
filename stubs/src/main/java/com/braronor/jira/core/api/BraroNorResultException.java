/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api;

public class BraroNorResultException extends Exception {
    public BraroNorResultException(String message, Throwable cause) {
        super(message, cause);
    }
}
