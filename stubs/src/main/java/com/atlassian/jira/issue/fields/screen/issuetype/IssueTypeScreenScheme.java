/*
 * Stand-in for Jira's API: only the members that the plugin and the stand-in host call.
 */
package com.atlassian.jira.issue.fields.screen.issuetype;

public interface IssueTypeScreenScheme {
    /** A null issue type id gives the scheme's default entity. */
    IssueTypeScreenSchemeEntity getEntity(String issueTypeId);
}
