/*
 * Stand-in for Jira's API: only the members that the plugin and the stand-in host call.
 */
package com.atlassian.jira.event.issue;

import com.atlassian.jira.issue.Issue;

public class IssueEvent {
    private final Issue issue;
    private final Long eventTypeId;

    public IssueEvent(Issue issue, Long eventTypeId) {
        this.issue = issue;
        this.eventTypeId = eventTypeId;
    }

    public Issue getIssue() {
        return issue;
    }

    public Long getEventTypeId() {
        return eventTypeId;
    }
}
