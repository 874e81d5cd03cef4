/*
 * Stand-in for Jira's API: only the members that the plugin and the stand-in host call.
 */
package com.atlassian.jira.issue;

public interface IssueManager {
    Issue getIssueObject(Long id);
}
