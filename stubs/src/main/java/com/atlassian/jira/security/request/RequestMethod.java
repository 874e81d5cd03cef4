/*
 * Stand-in for Jira's API: only the members that the plugin and the stand-in host call.
 */
package com.atlassian.jira.security.request;

public enum RequestMethod {
    GET, POST, PUT, DELETE
}
