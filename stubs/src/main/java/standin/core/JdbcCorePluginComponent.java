/*
 * Stand-in for the vendor's core plugin, written from this plugin's calls: it works over JDBC on
 * the warehouse connections of the stand-in host's data file. It checks, creates and alters tables
 * from their metadata, and writes, deletes and syncs issue and issue-link rows read from Jira's
 * managers, each write on its own single worker thread.
 */
package standin.core;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.braronor.jira.core.api.BraroNorResultException;
import com.braronor.jira.core.api.model.AlterTableConfiguration;
import com.braronor.jira.core.api.model.BraroNorResult;
import com.braronor.jira.core.api.model.CheckTableResult;
import com.braronor.jira.core.api.model.CreateTableConfiguration;
import com.braronor.jira.core.api.model.DatabaseConnection;
import com.braronor.jira.core.api.model.DeleteIssueConfiguration;
import com.braronor.jira.core.api.model.DeleteIssueLinkConfiguration;
import com.braronor.jira.core.api.model.Field;
import com.braronor.jira.core.api.model.FieldType;
import com.braronor.jira.core.api.model.SaveIssueConfiguration;
import com.braronor.jira.core.api.model.SaveIssueLinkConfiguration;
import com.braronor.jira.core.api.model.SyncIssueLinksConfiguration;
import com.braronor.jira.core.api.model.SyncIssueLinksResult;
import com.braronor.jira.core.api.model.TableConfiguration;
import com.braronor.jira.core.api.plugin.BraroNorCorePluginComponent;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class JdbcCorePluginComponent implements BraroNorCorePluginComponent, AutoCloseable {
    private static final String IDENTIFIER = "[A-Za-z_][A-Za-z0-9_]*";
    private static final List<Field> LINK_COLUMNS = Stream.concat(SaveIssueLinkConfiguration.keys.stream(),
            SaveIssueLinkConfiguration.fields.stream()).toList();

    private final List<DatabaseConnection> connections;
    private final IssueManager issueManager;
    private final IssueLinkManager issueLinkManager;
    private final CustomFieldManager customFieldManager;
    private final ListeningExecutorService executorService = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());

    public JdbcCorePluginComponent(List<DatabaseConnection> connections, IssueManager issueManager,
                                   IssueLinkManager issueLinkManager, CustomFieldManager customFieldManager) {
        this.connections = connections;
        this.issueManager = issueManager;
        this.issueLinkManager = issueLinkManager;
        this.customFieldManager = customFieldManager;
    }

    @Override
    public BraroNorResult<List<DatabaseConnection>> getAvailableDatabaseConnections() {
        return BraroNorResult.of(connections);
    }

    /**
     * Compares the table's columns with the configured keys and fields. It is suitable when it
     * exists and has every configured column; a column of another length is reported as changed.
     */
    @Override
    public BraroNorResult<CheckTableResult> checkTable(int connectionId, CreateTableConfiguration configuration) {
        return call(connectionId, (connection, databaseConnection) -> {
            CheckTableResult result = new CheckTableResult(configuration.getTable(), configuration.getSchema(), databaseConnection);
            Map<String, Integer> columns = columns(connection, configuration);
            result.setTableExists(!columns.isEmpty());
            result.getKeys().addAll(configuration.getKeys());
            Map<String, Field> configured = configured(configuration.getKeys(), configuration.getFields());
            for (Field field : configured.values()) {
                Integer size = columns.get(name(connection, field.getId()));
                if (size == null) {
                    result.getAdded().add(field);
                } else if (field.getType() == FieldType.STRING && size != field.getLength()) {
                    result.getChanged().put(field.getId(), Map.of("length", field.getLength(), "currentLength", size));
                } else {
                    result.getUnchanged().add(field);
                }
            }
            for (String column : columns.keySet()) {
                if (configured.keySet().stream().noneMatch(id -> name(connection, id).equals(column))) {
                    result.getUnused().add(column);
                }
            }
            result.setSuiteable(result.isTableExists() && result.getAdded().isEmpty());
            return result;
        });
    }

    @Override
    public BraroNorResult<Boolean> createTable(int connectionId, CreateTableConfiguration configuration) {
        return call(connectionId, (connection, databaseConnection) -> {
            List<String> definitions = new ArrayList<>();
            for (Field field : configured(configuration.getKeys(), configuration.getFields()).values()) {
                definitions.add(name(connection, field.getId()) + " " + type(field) + (field.isKey() ? " NOT NULL" : ""));
            }
            definitions.add("PRIMARY KEY (" + configuration.getKeys().stream().map(key -> name(connection, key.getId()))
                    .collect(Collectors.joining(", ")) + ")");
            execute(connection, "CREATE TABLE " + table(connection, configuration) + " (" + String.join(", ", definitions) + ")");
            return true;
        });
    }

    /**
     * Adds the configured columns that the table lacks.
     */
    @Override
    public BraroNorResult<Boolean> alterTable(int connectionId, AlterTableConfiguration configuration) {
        return call(connectionId, (connection, databaseConnection) -> {
            Map<String, Integer> columns = columns(connection, configuration);
            for (Field field : configuration.getFields()) {
                if (!columns.containsKey(name(connection, field.getId()))) {
                    execute(connection, "ALTER TABLE " + table(connection, configuration) + " ADD COLUMN "
                            + name(connection, field.getId()) + " " + type(field));
                }
            }
            return true;
        });
    }

    @Override
    public ListenableFuture<BraroNorResult<Boolean>> saveIssue(int connectionId, SaveIssueConfiguration configuration) {
        return submit(connectionId, (connection, databaseConnection) -> {
            Issue issue = issueManager.getIssueObject(configuration.getIssueId());
            if (issue == null) {
                throw new IllegalArgumentException("Issue " + configuration.getIssueId() + " does not exist");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            for (Field field : configured(SaveIssueConfiguration.keys, configuration.getFields()).values()) {
                row.put(field.getId(), value(issue, field));
            }
            replaceRow(connection, configuration, row);
            return true;
        });
    }

    @Override
    public ListenableFuture<BraroNorResult<Boolean>> deleteIssue(int connectionId, DeleteIssueConfiguration configuration) {
        return submit(connectionId, (connection, databaseConnection) ->
                deleteRows(connection, configuration, Field.ISSUEID.getId(), configuration.getIssueId()) > 0);
    }

    @Override
    public ListenableFuture<BraroNorResult<Boolean>> saveIssueLink(int connectionId, SaveIssueLinkConfiguration configuration) {
        return submit(connectionId, (connection, databaseConnection) -> {
            IssueLink issueLink = issueLinkManager.getIssueLink(configuration.getIssueLinkId());
            if (issueLink == null) {
                throw new IllegalArgumentException("Issue link " + configuration.getIssueLinkId() + " does not exist");
            }
            replaceRow(connection, configuration, linkRow(issueLink));
            return true;
        });
    }

    @Override
    public ListenableFuture<BraroNorResult<Boolean>> deleteIssueLink(int connectionId, DeleteIssueLinkConfiguration configuration) {
        return submit(connectionId, (connection, databaseConnection) ->
                deleteRows(connection, configuration, Field.LINKID.getId(), configuration.getIssueLinkId()) > 0);
    }

    /**
     * Makes the links table hold exactly the issue's current inward and outward links; none once
     * the issue is deleted.
     */
    @Override
    public ListenableFuture<BraroNorResult<SyncIssueLinksResult>> syncIssueLinks(int connectionId, SyncIssueLinksConfiguration configuration) {
        return submit(connectionId, (connection, databaseConnection) -> {
            Long issueId = configuration.getIssueId();
            Map<Long, IssueLink> current = new LinkedHashMap<>();
            if (!configuration.isIssueDeleted()) {
                Stream.concat(issueLinkManager.getOutwardLinks(issueId).stream(), issueLinkManager.getInwardLinks(issueId).stream())
                        .forEach(link -> current.put(link.getId(), link));
            }
            Set<Long> stored = new HashSet<>();
            try (PreparedStatement select = connection.prepareStatement("SELECT " + name(connection, Field.LINKID.getId())
                    + " FROM " + table(connection, configuration) + " WHERE " + name(connection, Field.SOURCEID.getId())
                    + " = ? OR " + name(connection, Field.DESTINATIONID.getId()) + " = ?")) {
                select.setLong(1, issueId);
                select.setLong(2, issueId);
                try (ResultSet resultSet = select.executeQuery()) {
                    while (resultSet.next()) {
                        stored.add(resultSet.getLong(1));
                    }
                }
            }
            SyncIssueLinksResult result = new SyncIssueLinksResult();
            result.setHandeled(current.size());
            for (Long linkId : stored) {
                if (!current.containsKey(linkId)) {
                    result.setDeleted(result.getDeleted() + deleteRows(connection, configuration, Field.LINKID.getId(), linkId));
                }
            }
            for (IssueLink link : current.values()) {
                try {
                    if (!stored.contains(link.getId())) {
                        replaceRow(connection, configuration, linkRow(link));
                        result.setCreated(result.getCreated() + 1);
                    }
                } catch (SQLException exception) {
                    result.getExceptions().put(link.getId(), new BraroNorResultException(exception.getMessage(), exception));
                }
            }
            return result;
        });
    }

    @Override
    public void close() {
        executorService.shutdown();
    }

    private <T> BraroNorResult<T> call(int connectionId, JdbcWork<T> work) {
        try {
            DatabaseConnection databaseConnection = connections.stream().filter(candidate -> candidate.getId() == connectionId)
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("No database connection with id " + connectionId));
            Class.forName(databaseConnection.getDriver());
            try (Connection connection = DriverManager.getConnection(databaseConnection.getUrl(), databaseConnection.getUser(),
                    databaseConnection.getPassword())) {
                return BraroNorResult.of(work.run(connection, databaseConnection));
            }
        } catch (Exception exception) {
            return BraroNorResult.error(exception);
        }
    }

    private <T> ListenableFuture<BraroNorResult<T>> submit(int connectionId, JdbcWork<T> work) {
        return executorService.submit((Callable<BraroNorResult<T>>) () -> call(connectionId, work));
    }

    private static Map<String, Field> configured(List<Field> keys, List<Field> fields) {
        Map<String, Field> configured = new LinkedHashMap<>();
        Stream.concat(keys.stream(), fields.stream()).forEach(field -> configured.putIfAbsent(field.getId(), field));
        return configured;
    }

    /** Column names and sizes of the configured table, by column name; empty when it does not exist. */
    private static Map<String, Integer> columns(Connection connection, TableConfiguration configuration) throws SQLException {
        Map<String, Integer> columns = new LinkedHashMap<>();
        DatabaseMetaData metaData = connection.getMetaData();
        String schema = configuration.getSchema() == null || configuration.getSchema().isBlank() ? null : name(connection, configuration.getSchema());
        String escape = metaData.getSearchStringEscape();
        String table = name(connection, configuration.getTable()).replace("_", escape + "_");
        try (ResultSet resultSet = metaData.getColumns(null, schema == null ? null : schema.replace("_", escape + "_"), table, null)) {
            while (resultSet.next()) {
                columns.put(resultSet.getString("COLUMN_NAME"), resultSet.getInt("COLUMN_SIZE"));
            }
        }
        return columns;
    }

    /** An identifier from the configuration, in the case in which the database stores it. */
    private static String name(Connection connection, String identifier) {
        if (identifier == null || !identifier.matches(IDENTIFIER)) {
            throw new IllegalArgumentException("Not a valid identifier: " + identifier);
        }
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            return metaData.storesUpperCaseIdentifiers() ? identifier.toUpperCase()
                    : metaData.storesLowerCaseIdentifiers() ? identifier.toLowerCase() : identifier;
        } catch (SQLException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static String table(Connection connection, TableConfiguration configuration) {
        String schema = configuration.getSchema();
        return (schema == null || schema.isBlank() ? "" : name(connection, schema) + ".") + name(connection, configuration.getTable());
    }

    private static String type(Field field) {
        return field.getType() == FieldType.NUMBER ? "BIGINT" : "VARCHAR(" + (field.getLength() > 0 ? field.getLength() : 255) + ")";
    }

    private static void execute(Connection connection, String sql) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        }
    }

    private Object value(Issue issue, Field field) {
        if (field.isCustom()) {
            Object value = issue.getCustomFieldValue(customFieldManager.getCustomFieldObject(field.getId()));
            return value == null || field.getType() != FieldType.STRING ? value : value.toString();
        }
        return switch (field.getId()) {
            case "issueid" -> issue.getId();
            case "issuekey" -> issue.getKey();
            case "summary" -> issue.getSummary();
            case "project" -> issue.getProjectId();
            case "issuetype" -> issue.getIssueTypeId();
            default -> throw new IllegalArgumentException("Standard field " + field.getId() + " has no value in an issue row");
        };
    }

    private static Map<String, Object> linkRow(IssueLink issueLink) {
        List<Object> values = List.of(issueLink.getId(), issueLink.getSourceId(), issueLink.getDestinationId(), issueLink.getLinkTypeId());
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < LINK_COLUMNS.size(); i++) {
            row.put(LINK_COLUMNS.get(i).getId(), values.get(i));
        }
        return row;
    }

    /** Replaces the row whose first column, the key, has the same value. */
    private static void replaceRow(Connection connection, TableConfiguration configuration, Map<String, Object> row) throws SQLException {
        Map.Entry<String, Object> key = row.entrySet().iterator().next();
        connection.setAutoCommit(false);
        try {
            deleteRows(connection, configuration, key.getKey(), key.getValue());
            List<String> names = row.keySet().stream().map(id -> name(connection, id)).toList();
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO " + table(connection, configuration) + " ("
                    + String.join(", ", names) + ") VALUES (" + String.join(", ", Collections.nCopies(names.size(), "?")) + ")")) {
                int index = 1;
                for (Object value : row.values()) {
                    insert.setObject(index++, value);
                }
                insert.executeUpdate();
            }
            connection.commit();
        } catch (SQLException | RuntimeException exception) {
            connection.rollback();
            throw exception;
        } finally {
            connection.setAutoCommit(true);
        }
    }

    private static int deleteRows(Connection connection, TableConfiguration configuration, String column, Object value) throws SQLException {
        try (PreparedStatement delete = connection.prepareStatement("DELETE FROM " + table(connection, configuration)
                + " WHERE " + name(connection, column) + " = ?")) {
            delete.setObject(1, value);
            return delete.executeUpdate();
        }
    }

    private interface JdbcWork<T> {
        T run(Connection connection, DatabaseConnection databaseConnection) throws Exception;
    }
}
