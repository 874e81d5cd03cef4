/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api.model;

import com.braronor.jira.core.api.BraroNorResultException;

import java.util.HashMap;
import java.util.Map;

public class SyncIssueLinksResult {
    private int handeled;
    private int created;
    private int deleted;
    private final Map<Long, BraroNorResultException> exceptions = new HashMap<>();

    public int getHandeled() {
        return handeled;
    }

    public void setHandeled(int handeled) {
        this.handeled = handeled;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public Map<Long, BraroNorResultException> getExceptions() {
        return exceptions;
    }
}
