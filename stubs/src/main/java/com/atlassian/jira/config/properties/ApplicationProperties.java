/*
 * Stand-in for Jira's API: only the members that the plugin and the stand-in host call.
 */
package com.atlassian.jira.config.properties;

public interface ApplicationProperties {
    String getString(String key);
}
