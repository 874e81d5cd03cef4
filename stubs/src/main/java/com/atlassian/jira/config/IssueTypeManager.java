/*
 * Stand-in for Jira's API: only the members that the plugin and the stand-in host call.
 */
package com.atlassian.jira.config;

import com.atlassian.jira.issue.issuetype.IssueType;

public interface IssueTypeManager {
    IssueType getIssueType(String id);
}
