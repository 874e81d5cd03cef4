/*
 * Stand-in for Jira's API (WebWork action base): only the members that the plugin and the stand-in host call.
 */
package com.atlassian.jira.web.action;

public class JiraWebActionSupport {

    public String execute() throws Exception {
        return doExecute();
    }

    protected String doExecute() throws Exception {
        return "success";
    }
}
