/*
 * Stand-in for Jira's API: only the members that the plugin and the stand-in host call.
 */
package com.atlassian.jira.issue.operation;

public interface IssueOperations {
    ScreenableIssueOperation CREATE_ISSUE_OPERATION = () -> "create";
    ScreenableIssueOperation EDIT_ISSUE_OPERATION = () -> "edit";
    ScreenableIssueOperation VIEW_ISSUE_OPERATION = () -> "view";
}
