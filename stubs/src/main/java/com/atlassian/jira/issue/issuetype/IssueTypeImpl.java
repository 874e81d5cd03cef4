/*
 * Stand-in for Jira's API (the concrete issue type): only the members that the plugin and the stand-in host call.
 */
package com.atlassian.jira.issue.issuetype;

public class IssueTypeImpl implements IssueType {
    private String id;
    private String name;
    private String iconUrl;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }
}
