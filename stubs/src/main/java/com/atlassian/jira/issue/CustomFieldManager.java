/*
 * Stand-in for Jira's API: only the members that the plugin and the stand-in host call.
 */
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;

public interface CustomFieldManager {
    CustomField getCustomFieldObject(String id);
}
