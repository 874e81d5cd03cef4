/*
 * Stand-in for Jira's API: only the members that the plugin and the stand-in host call.
 */
package com.atlassian.jira.event.issue.link;

import com.atlassian.jira.issue.link.IssueLink;

public class IssueLinkDeletedEvent {
    private final IssueLink issueLink;

    public IssueLinkDeletedEvent(IssueLink issueLink) {
        this.issueLink = issueLink;
    }

    public IssueLink getIssueLink() {
        return issueLink;
    }
}
