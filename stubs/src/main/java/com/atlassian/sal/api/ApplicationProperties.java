/*
 * Stand-in for the Atlassian platform's API (SAL): only the members that the plugin and the stand-in host call.
 */
package com.atlassian.sal.api;

public interface ApplicationProperties {
    String getDisplayName();
}
