/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api.plugin;

import com.braronor.jira.core.api.model.AlterTableConfiguration;
import com.braronor.jira.core.api.model.BraroNorResult;
import com.braronor.jira.core.api.model.CheckTableResult;
import com.braronor.jira.core.api.model.CreateTableConfiguration;
import com.braronor.jira.core.api.model.DatabaseConnection;
import com.braronor.jira.core.api.model.DeleteIssueConfiguration;
import com.braronor.jira.core.api.model.DeleteIssueLinkConfiguration;
import com.braronor.jira.core.api.model.SaveIssueConfiguration;
import com.braronor.jira.core.api.model.SaveIssueLinkConfiguration;
import com.braronor.jira.core.api.model.SyncIssueLinksConfiguration;
import com.braronor.jira.core.api.model.SyncIssueLinksResult;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public interface BraroNorCorePluginComponent {
    BraroNorResult<List<DatabaseConnection>> getAvailableDatabaseConnections();

    BraroNorResult<CheckTableResult> checkTable(int connectionId, CreateTableConfiguration configuration);

    BraroNorResult<Boolean> createTable(int connectionId, CreateTableConfiguration configuration);

    BraroNorResult<Boolean> alterTable(int connectionId, AlterTableConfiguration configuration);

    ListenableFuture<BraroNorResult<Boolean>> saveIssue(int connectionId, SaveIssueConfiguration configuration);

    ListenableFuture<BraroNorResult<Boolean>> deleteIssue(int connectionId, DeleteIssueConfiguration configuration);

    ListenableFuture<BraroNorResult<Boolean>> saveIssueLink(int connectionId, SaveIssueLinkConfiguration configuration);

    ListenableFuture<BraroNorResult<Boolean>> deleteIssueLink(int connectionId, DeleteIssueLinkConfiguration configuration);

    ListenableFuture<BraroNorResult<SyncIssueLinksResult>> syncIssueLinks(int connectionId, SyncIssueLinksConfiguration configuration);
}
