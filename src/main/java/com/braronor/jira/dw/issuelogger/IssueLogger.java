/*
 * Mirrors Jira issue and issue-link events into external databases according to the stored data
 * warehouse rules. Each of the three event handlers first runs a throttled license check, then
 * finds the active rules for the issue's project and issue type, and for every database of each
 * rule submits an asynchronous save or delete through the core plugin component. The returned
 * futures get callbacks that run on a shared thread pool and log the outcome. After an issue save
 * or delete succeeds, a callback can chain an issue-link sync when the rule enables links. All
 * handlers share one license countdown, and the instance registers with the event publisher when
 * constructed and unregisters in destroy.
 */
package com.braronor.jira.dw.issuelogger;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.issue.link.IssueLinkCreatedEvent;
import com.atlassian.jira.event.issue.link.IssueLinkDeletedEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.braronor.jira.core.api.BraroNorResultException;
import com.braronor.jira.core.api.model.DatabaseConnection;
import com.braronor.jira.core.api.model.DeleteIssueConfiguration;
import com.braronor.jira.core.api.model.DeleteIssueLinkConfiguration;
import com.braronor.jira.core.api.model.Field;
import com.braronor.jira.core.api.model.SaveIssueConfiguration;
import com.braronor.jira.core.api.model.SaveIssueLinkConfiguration;
import com.braronor.jira.core.api.model.SyncIssueLinksConfiguration;
import com.braronor.jira.core.api.model.SyncIssueLinksResult;
import com.braronor.jira.core.api.model.BraroNorResult;
import com.braronor.jira.core.api.plugin.BraroNorCorePluginComponent;
import com.braronor.jira.dw.common.ao.service.DataWarehouseRuleService;
import com.braronor.jira.dw.common.entity.DataWarehouseRule;
import com.braronor.jira.dw.plugin.PluginLicenseHelper;

import jakarta.annotation.Nullable;
import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * A singleton, so a single instance holds the license countdown, the connection map and the
 * executor used by all events.
 */
@Component
@Scope("singleton")
public class IssueLogger {

    private static final Logger LOG = Logger.getLogger(IssueLogger.class);
    /**
     * Number of events allowed through without a new license check after a successful one. With
     * 1000, a valid check is followed by 1000 events that only decrement the counter, and the
     * 1001st event checks again.
     */
    private static final int LICENSE_CHECK_MAX_COUNT = 1000;

    /**
     * Public prefixes for the two log messages written when the license check or rule evaluation
     * throws; the exception message is appended.
     */
    public static final String CAUSING_ERROR_DURING_LICENSE_CHECK_MESSAGE = "Causing error during license check. Message: ";
    public static final String CAUSING_ERROR_DURING_EVALUATION_OF_RULE_MESSAGE = "Causing error during evaluation of rule. Message: ";

    private final BraroNorCorePluginComponent braroNorCorePluginComponent;
    private final EventPublisher publisher;
    /**
     * Maps a connection name to its connection. It is filled once by init from the core
     * component's list.
     */
    private final Map<String, DatabaseConnection> knownDbConnections;
    private final DataWarehouseRuleService dataWarehouseRuleService;
    private final PluginLicenseHelper pluginLicenseHelper;
    private final ListeningExecutorService executorService;

    /**
     * Events left before the next license check. All three handlers read and update it. A value of
     * 0 forces a check on the next event.
     */
    private int licenseNotCheckCount = 0;

    @Autowired
    public IssueLogger(@ComponentImport EventPublisher publisher,
                       @ComponentImport BraroNorCorePluginComponent braroNorCorePluginComponent,
                       PluginLicenseHelper pluginLicenseHelper,
                       DataWarehouseRuleService dataWarehouseRuleService) {
        this.braroNorCorePluginComponent = braroNorCorePluginComponent;
        this.dataWarehouseRuleService = dataWarehouseRuleService;
        this.knownDbConnections = new HashMap<>();
        this.publisher = publisher;
        this.pluginLicenseHelper = pluginLicenseHelper;
        // The core size is 0 and the keep-alive is zero, so idle threads exit at once; the deque
        // is unbounded, so submitted callbacks queue instead of being rejected. The listening
        // decorator gives the executor the type that the callbacks store for chaining further
        // work.
        this.executorService = MoreExecutors.listeningDecorator(new ThreadPoolExecutor(0,
                10,
                0L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>()));
        // Registering in the constructor means the @EventListener methods can receive events as
        // soon as the bean exists, before init has filled the connection map.
        publisher.register(this);
    }

    @PostConstruct
    public void init() {
        // Runs once after construction. If the core component reports an error, the result is
        // logged and the map stays empty.
        BraroNorResult<List<DatabaseConnection>> availableConnectionResult = braroNorCorePluginComponent.getAvailableDatabaseConnections();
        if (!availableConnectionResult.hasError) {
            for (DatabaseConnection dbConnection : availableConnectionResult.getValue()) {
                knownDbConnections.put(dbConnection.getConnectionName(), dbConnection);
            }
        } else {
            LOG.error(availableConnectionResult);
        }
    }

    /**
     * Rebuilds an index from "projectId::issueTypeId" to rules on every call, using all rules the
     * service returns, and then looks up the requested pair. For example, an active rule with
     * projects [10, 11] and issue types ["1", "3"] is filed under 10::1, 10::3, 11::1 and 11::3,
     * so a lookup for project 10 and type "3" returns it. A null or empty rule list gives an empty
     * set.
     */
    private Set<DataWarehouseRule> findActiveRulesByProjectAndIssueType(final Long projectId,
                                                                        final String issueTypeId) {

        List<DataWarehouseRule> rules = dataWarehouseRuleService.findAll();

        if (rules == null || rules.size() == 0) {
            return Collections.emptySet();
        }

        // Each key holds a set, so a rule whose project or issue-type list repeats an entry is
        // still returned only once for that pair.
        Map<String, Set<DataWarehouseRule>> rulesByKey = new HashMap<>();

        for (DataWarehouseRule rule : rules) {

            // Ignore inactive rules
            if (!rule.isActive()) {
                continue;
            }

            for (Long currentProjectId : rule.getProjects()) {
                for (String currentIssueTypeId : rule.getIssueTypes()) {
                    // This key format must match the one built for the lookup below. Otherwise a
                    // matching rule would never be found.
                    String key = currentProjectId + "::" + currentIssueTypeId;
                    Set<DataWarehouseRule> rulesSet = rulesByKey.get(key);

                    if (rulesSet == null) {
                        rulesSet = new HashSet<>();
                        rulesByKey.put(key, rulesSet);
                    }

                    rulesSet.add(rule);
                }
            }
        }

        String key = projectId + "::" + issueTypeId;
        // A pair with no rules gives an immutable empty set, so callers can loop over the result
        // without a null check.
        return rulesByKey.containsKey(key) ? rulesByKey.get(key) : Collections.emptySet();
    }

    /**
     * Handles every issue event type. Delete events remove the issue row, and all other types,
     * such as create and update, save it, once per database of each matching rule.
     */
    @EventListener
    public void onIssueEvent(IssueEvent event) {

        try {
            // While the counter is positive, the event passes and the counter drops by one. At
            // zero the license is checked. If it is invalid, the event is dropped and the counter
            // stays 0, so the next event checks again. If it is valid, the counter is reset to
            // LICENSE_CHECK_MAX_COUNT. If the check throws, the exception is logged and processing
            // goes on.
            if(licenseNotCheckCount > 0){
                licenseNotCheckCount--;
            }else{
                if(!pluginLicenseHelper.isValidLicense()){
                    LOG.error(pluginLicenseHelper.getErrorMessage());
                    return;
                }
                licenseNotCheckCount = LICENSE_CHECK_MAX_COUNT;
            }
        } catch (Exception e) {
            LOG.error(CAUSING_ERROR_DURING_LICENSE_CHECK_MESSAGE + e.getMessage(), e);
        }


        try {
            Issue issue = event.getIssue();

            // Rules are chosen by the issue's project id and issue type id as they are when the
            // event arrives.
            Set<DataWarehouseRule> rules = findActiveRulesByProjectAndIssueType(issue.getProjectId(), issue.getIssueTypeId());

            for (DataWarehouseRule rule : rules) {

                List<Field> fields = rule.getFields();

                // Each database id of the rule gets its own asynchronous call, so a rule with
                // three databases issues three writes for one event.
                for (Integer databaseId : rule.getDatabases()) {

                    // The event type id is compared with the deleted-event id. Only this type
                    // takes the delete path.
                    if(EventType.ISSUE_DELETED_ID.equals(event.getEventTypeId())){
                        DeleteIssueConfiguration deleteIssueConfiguration = new DeleteIssueConfiguration(issue.getId(), rule.getTableName(), rule.getSchemaName());
                        ListenableFuture<BraroNorResult<Boolean>> deleteResult = braroNorCorePluginComponent.deleteIssue(databaseId, deleteIssueConfiguration);
                        // The callback runs on executorService when the future completes. It
                        // receives the rule, the component and the executor so that it can chain
                        // an issue-link sync.
                        Futures.addCallback(deleteResult, new DeleteIssueCallback(issue.getId(),
                                databaseId, deleteIssueConfiguration, rule, braroNorCorePluginComponent, executorService), executorService);

                    }else{
                        // Uses the rule's field list, table and schema, so the columns written
                        // depend on the rule and not on the event.
                        SaveIssueConfiguration saveIssueConfiguration = new SaveIssueConfiguration(issue.getId(), fields,
                                rule.getTableName(), rule.getSchemaName());

                        ListenableFuture<BraroNorResult<Boolean>> saveResult = braroNorCorePluginComponent.saveIssue(databaseId, saveIssueConfiguration);
                        Futures.addCallback(saveResult, new SaveIssueCallback(issue.getId(), databaseId, saveIssueConfiguration,
                                rule, braroNorCorePluginComponent, executorService), executorService);
                    }
                }
            }
        } catch (Exception exception) {
            // An exception from the rule lookup or from submitting a call ends processing of this
            // event, so later rules and databases are not reached.
            LOG.error(CAUSING_ERROR_DURING_EVALUATION_OF_RULE_MESSAGE + exception.getMessage(), exception);
        }
    }

    /**
     * Saves a newly created link into the issue-link table of every matching rule, once per
     * database of that rule.
     */
    @EventListener
    public void onIssueLinkCreatedEvent(IssueLinkCreatedEvent event) {

        try {
            // This is the same throttled license check as for issue events, and it uses the same
            // shared counter.
            if(licenseNotCheckCount > 0){
                licenseNotCheckCount--;
            }else{
                if(!pluginLicenseHelper.isValidLicense()){
                    LOG.error(pluginLicenseHelper.getErrorMessage());
                    return;
                }
                licenseNotCheckCount = LICENSE_CHECK_MAX_COUNT;
            }
        } catch (Exception e) {
            LOG.error(CAUSING_ERROR_DURING_LICENSE_CHECK_MESSAGE + e.getMessage(), e);
        }


        try {
            IssueLink link = event.getIssueLink();
            // Rules are matched only by the link's source issue. The destination issue's project
            // and type play no part.
            Issue issue = link.getSourceObject();

            Set<DataWarehouseRule> rules = findActiveRulesByProjectAndIssueType(issue.getProjectId(), issue.getIssueTypeId());
            for (DataWarehouseRule rule : rules) {

                // One configuration per rule is shared by all of that rule's databases. It targets
                // the rule's issue-link table, not its issue table.
                SaveIssueLinkConfiguration saveIssueLinkConfiguration = new SaveIssueLinkConfiguration(link.getId(),
                        rule.getTableNameIssueLinks(), rule.getSchemaName());

                for (Integer databaseId : rule.getDatabases()) {
                    ListenableFuture<BraroNorResult<Boolean>> saveResult = braroNorCorePluginComponent.saveIssueLink(databaseId, saveIssueLinkConfiguration);
                    Futures.addCallback(
                            saveResult, new SaveIssueLinkCallback(link.getId(), databaseId, saveIssueLinkConfiguration), executorService);
                }
            }
        } catch (Exception exception) {
            LOG.error(CAUSING_ERROR_DURING_EVALUATION_OF_RULE_MESSAGE + exception.getMessage(), exception);
        }
    }

    /**
     * Removes a deleted link from the issue-link table of every matching rule, once per database
     * of that rule.
     */
    @EventListener
    public void onIssueLinkDeletedEvent(IssueLinkDeletedEvent event) {

        try {
            // This is the same throttled license check and shared counter as in the other two
            // handlers.
            if(licenseNotCheckCount > 0){
                licenseNotCheckCount--;
            }else{
                if(!pluginLicenseHelper.isValidLicense()){
                    LOG.error(pluginLicenseHelper.getErrorMessage());
                    return;
                }
                licenseNotCheckCount = LICENSE_CHECK_MAX_COUNT;
            }
        } catch (Exception e) {
            LOG.error(CAUSING_ERROR_DURING_LICENSE_CHECK_MESSAGE + e.getMessage(), e);
        }

        try {
            IssueLink link = event.getIssueLink();
            // As with link creation, the source issue alone decides which rules apply.
            Issue issue = link.getSourceObject();

            Set<DataWarehouseRule> rules = findActiveRulesByProjectAndIssueType(issue.getProjectId(), issue.getIssueTypeId());
            for (DataWarehouseRule rule : rules) {
                for (Integer databaseId : rule.getDatabases()) {

                    // Unlike the create handler, this builds a new configuration for each
                    // database.
                    DeleteIssueLinkConfiguration deleteIssueLinkConfiguration = new DeleteIssueLinkConfiguration(link.getId(),
                            rule.getTableNameIssueLinks(), rule.getSchemaName());
                    ListenableFuture<BraroNorResult<Boolean>> deleteResult = braroNorCorePluginComponent.deleteIssueLink(databaseId,deleteIssueLinkConfiguration);
                    Futures.addCallback(
                            deleteResult, new DeleteIssueLinkCallback(link.getId(), databaseId, deleteIssueLinkConfiguration), executorService);
                }
            }
        } catch (Exception exception) {
            LOG.error(CAUSING_ERROR_DURING_EVALUATION_OF_RULE_MESSAGE + exception.getMessage(), exception);
        }
    }

    /**
     * Unregisters from the publisher so the handlers receive no further events once the bean is
     * destroyed.
     */
    @PreDestroy
    public void destroy() {
        publisher.unregister(this);
    }

    /**
     * Handles the result of an asynchronous issue save. It logs the outcome and, for rules with
     * issue links enabled, starts a link sync for the saved issue.
     */
    public static class SaveIssueCallback implements FutureCallback<BraroNorResult<Boolean>> {
        private final Long issueId;
        private final Integer connectionId;
        private final SaveIssueConfiguration saveIssueConfiguration;
        private final DataWarehouseRule rule;
        private final BraroNorCorePluginComponent braroNorCorePluginComponent;
        private final ListeningExecutorService executorService;

        public SaveIssueCallback(Long issueId, Integer connectionId,
                                 SaveIssueConfiguration saveIssueConfiguration,
                                 DataWarehouseRule rule, BraroNorCorePluginComponent braroNorCorePluginComponent,
                                 ListeningExecutorService executorService) {
            this.issueId = issueId;
            this.connectionId = connectionId;
            this.saveIssueConfiguration = saveIssueConfiguration;
            this.rule = rule;
            this.braroNorCorePluginComponent = braroNorCorePluginComponent;
            this.executorService = executorService;
        }

        @Override
        public void onSuccess(@Nullable BraroNorResult<Boolean> braroNorResult) {
            // A null result counts as success, just like a result without the error flag, so both
            // take the else branch.
            if (braroNorResult != null && braroNorResult.hasError) {
                LOG.error(String.format("Saving Issue %s causing an error %s. Connection: %s , Configuration: %s", issueId, braroNorResult.getMessage(), connectionId, saveIssueConfiguration.toString()));
                LOG.error(braroNorResult.getStackTrace());
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(String.format("Saving Issue %s succeed. Connection: %s", issueId, connectionId));
                }

                // Links are synced only after the issue row was saved without a reported error.
                // The sync uses the same connection id, and its callback runs on the same
                // executor.
                if (rule.isIssueLinksActivated()) {
                    SyncIssueLinksConfiguration configuration = new SyncIssueLinksConfiguration(issueId,
                            rule.getTableNameIssueLinks(), rule.getSchemaName());
                    ListenableFuture<BraroNorResult<SyncIssueLinksResult>> syncResult = braroNorCorePluginComponent.syncIssueLinks(connectionId,
                            configuration);
                    Futures.addCallback(syncResult,
                            new SyncIssueLinkCallback(configuration.getIssueId(), connectionId, configuration),
                            executorService);
                }
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            // A thrown failure is logged with the issue, connection and configuration, and no link
            // sync is attempted.
            LOG.error(String.format("Saving Issue %s causing an unexpected error %s. Connection: %s , Configuration: %s", issueId, throwable.getMessage(), connectionId, saveIssueConfiguration.toString()), throwable);
        }
    }

    /**
     * Handles the result of an asynchronous issue delete. It mirrors the save callback and, when
     * links are enabled, chains a sync for the deleted issue.
     */
    public static class DeleteIssueCallback implements FutureCallback<BraroNorResult<Boolean>> {
        private final Long issueId;
        private final Integer connectionId;
        private final DeleteIssueConfiguration deleteIssueConfiguration;
        private final DataWarehouseRule rule;
        private final BraroNorCorePluginComponent braroNorCorePluginComponent;
        private final ListeningExecutorService executorService;

        public DeleteIssueCallback(Long issueId, Integer connectionId,
                                 DeleteIssueConfiguration deleteIssueConfiguration,
                                 DataWarehouseRule rule, BraroNorCorePluginComponent braroNorCorePluginComponent,
                                 ListeningExecutorService executorService) {
            this.issueId = issueId;
            this.connectionId = connectionId;
            this.deleteIssueConfiguration = deleteIssueConfiguration;
            this.rule = rule;
            this.braroNorCorePluginComponent = braroNorCorePluginComponent;
            this.executorService = executorService;
        }

        @Override
        public void onSuccess(@Nullable BraroNorResult<Boolean> braroNorResult) {
            // A null result is treated as success here as well.
            if (braroNorResult != null && braroNorResult.hasError) {
                LOG.error(String.format("Deleting Issue %s causing an error %s. Connection: %s , Configuration: %s", issueId, braroNorResult.getMessage(), connectionId, deleteIssueConfiguration.toString()));
                LOG.error(braroNorResult.getStackTrace());
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(String.format("Deleting Issue %s succeed. Connection: %s", issueId, connectionId));
                }

                if (rule.isIssueLinksActivated()) {
                    // Unlike the save path, this passes true as an extra fourth argument to the
                    // sync configuration.
                    SyncIssueLinksConfiguration configuration = new SyncIssueLinksConfiguration(issueId,
                            rule.getTableNameIssueLinks(), rule.getSchemaName(), true);
                    ListenableFuture<BraroNorResult<SyncIssueLinksResult>> syncResult = braroNorCorePluginComponent.syncIssueLinks(connectionId,
                            configuration);
                    Futures.addCallback(syncResult,
                            new SyncIssueLinkCallback(configuration.getIssueId(), connectionId, configuration),
                            executorService);
                }
            }
        }

        /**
         * A thrown failure is only logged, and no link sync follows.
         */
        @Override
        public void onFailure(Throwable throwable) {
            LOG.error(String.format("Saving Issue %s causing an unexpected error %s. Connection: %s , Configuration: %s", issueId, throwable.getMessage(), connectionId, deleteIssueConfiguration.toString()), throwable);
        }
    }

    /**
     * Handles the result of saving one issue link. It only logs, and chains no further work.
     */
    public static class SaveIssueLinkCallback implements FutureCallback<BraroNorResult<Boolean>> {
        private final Long issueLinkId;
        private final Integer connectionId;
        private final SaveIssueLinkConfiguration saveIssueLinkConfiguration;

        public SaveIssueLinkCallback(Long issueLinkId, Integer connectionId,
                                     SaveIssueLinkConfiguration saveIssueLinkConfiguration) {
            this.issueLinkId = issueLinkId;
            this.connectionId = connectionId;
            this.saveIssueLinkConfiguration = saveIssueLinkConfiguration;
        }

        @Override
        public void onSuccess(@Nullable BraroNorResult<Boolean> braroNorResult) {
            // A null result, or one without the error flag, is logged as success at debug level.
            if (braroNorResult != null && braroNorResult.hasError) {
                LOG.error(String.format("Saving Issue Link %s causing an error %s. Connection: %s , Configuration: %s", issueLinkId, braroNorResult.getMessage(), connectionId, saveIssueLinkConfiguration.toString()));
                LOG.error(braroNorResult.getStackTrace());
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(String.format("Saving Issue Link %s succeed. Connection: %s", issueLinkId, connectionId));
                }
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            LOG.error(String.format("Saving Issue Link %s causing an unexpected error %s. Connection: %s , Configuration: %s", issueLinkId, throwable.getMessage(), connectionId, saveIssueLinkConfiguration.toString()), throwable);
        }
    }

    /**
     * Handles the result of an issue-link sync. It logs the handled, created and removed counts,
     * as well as any per-link errors.
     */
    public static class SyncIssueLinkCallback implements FutureCallback<BraroNorResult<SyncIssueLinksResult>> {
        private final Long issueId;
        private final Integer connectionId;
        private final SyncIssueLinksConfiguration configuration;

        public SyncIssueLinkCallback(Long issueId, Integer connectionId,
                                     SyncIssueLinksConfiguration configuration) {
            this.issueId = issueId;
            this.connectionId = connectionId;
            this.configuration = configuration;
        }

        @Override
        public void onSuccess(@Nullable BraroNorResult<SyncIssueLinksResult> braroNorResult) {
            // A null result is ignored, and nothing is logged for it.
            if (braroNorResult != null) {
                if (braroNorResult.hasError) {
                    LOG.error(String.format("Synching Issue Links for issue %s causing an error %s. Connection: %s , Configuration: %s", issueId, braroNorResult.getMessage(), connectionId, configuration.toString()));
                    LOG.error(braroNorResult.getStackTrace());
                } else {
                    // The counts are read only when the result has no error flag.
                    SyncIssueLinksResult result = braroNorResult.getValue();
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(String.format("Synching Issue Links for issue %s succeed - Connection: %s - Handled %d link(s)", issueId, connectionId, result.getHandeled()));
                        LOG.debug(String.format("Synching Issue Links for issue %s succeed - Connection: %s - Created %d link(s)", issueId, connectionId, result.getCreated()));
                        LOG.debug(String.format("Synching Issue Links for issue %s succeed - Connection: %s - Removed %d link(s)", issueId, connectionId, result.getDeleted()));
                    }

                    // Per-link errors are kept in a map from link id to exception. Each one is
                    // logged with its message and stack trace, even though the overall result
                    // reported no error.
                    if (result.getExceptions().size() > 0) {
                        LOG.error(String.format("Synching Issue Links for issue %s causing some errors - Connection: %s - Errors %d occured", issueId, connectionId, result.getExceptions().size()));
                        for (Map.Entry<Long, BraroNorResultException> entry : result.getExceptions().entrySet()) {
                            LOG.error(String.format("Synching Issue Link %s for issue %s causing an error - Connection: %s - Error: %s", entry.getKey(), issueId, connectionId, entry.getValue().getMessage()));
                            LOG.error(entry.getValue().getStackTrace());
                        }
                    }
                }
            }
        }

        /**
         * A thrown failure of the whole sync is logged with the issue, connection and
         * configuration.
         */
        @Override
        public void onFailure(Throwable throwable) {
            LOG.error(String.format("Saving Issue Links for issue %s causing an unexpected error %s. Connection: %s , Configuration: %s", issueId, throwable.getMessage(), connectionId, configuration.toString()), throwable);
        }
    }

    /**
     * Handles the result of deleting one issue link. It only logs, and chains no further work.
     */
    public static class DeleteIssueLinkCallback implements FutureCallback<BraroNorResult<Boolean>> {
        private final Long issueLinkId;
        private final Integer connectionId;
        private final DeleteIssueLinkConfiguration deleteIssueLinkConfiguration;

        public DeleteIssueLinkCallback(Long issueLinkId, Integer connectionId,
                                       DeleteIssueLinkConfiguration deleteIssueLinkConfiguration) {
            this.issueLinkId = issueLinkId;
            this.connectionId = connectionId;
            this.deleteIssueLinkConfiguration = deleteIssueLinkConfiguration;
        }

        @Override
        public void onSuccess(@Nullable BraroNorResult<Boolean> braroNorResult) {
            // A null result, or one without the error flag, is logged as success at debug level.
            if (braroNorResult != null && braroNorResult.hasError) {
                LOG.error(String.format("Deleting Issue Link %s causing an error %s. Connection: %s , Configuration: %s", issueLinkId, braroNorResult.getMessage(), connectionId, deleteIssueLinkConfiguration.toString()));
                LOG.error(braroNorResult.getStackTrace());
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(String.format("Deleting Issue Link %s succeed. Connection: %s", issueLinkId, connectionId));
                }
            }
        }

        /**
         * A thrown failure is logged together with the link id, connection and configuration.
         */
        @Override
        public void onFailure(Throwable throwable) {
            LOG.error(String.format("Deleting Issue Link %s causing an unexpected error %s. Connection: %s , Configuration: %s", issueLinkId, throwable.getMessage(), connectionId, deleteIssueLinkConfiguration.toString()), throwable);
        }
    }
}
