/*
 * Stand-in for Jira's API: only the members that the plugin and the stand-in host call.
 */
package com.atlassian.jira.issue.link;

import com.atlassian.jira.issue.Issue;

public interface IssueLink {
    Long getId();

    Long getSourceId();

    Long getDestinationId();

    Long getLinkTypeId();

    Issue getSourceObject();
}
