/*
 * JAXB-bound result describing how a table compares with a configuration. Column groups are held
 * as FieldDTO lists, and the changed entries are held as a map of string maps. It also carries the
 * table identity (name, schema, connection), existence and version flags, and an error key and
 * message. It is pure data: nothing here fills, checks or keeps the groups consistent, so whoever
 * builds it decides their meaning.
 */
package com.braronor.jira.dw.configuration.rest.dto;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;
import java.util.Map;

@XmlRootElement
public class CheckTableResultDTO {
    /**
     * Holds plain names rather than FieldDTO objects. The element is serialized under this exact
     * spelling, so renaming the field changes the payload.
     */
    @XmlElement
    private List<String> ununsed;
    /**
     * Two levels of string keys. Unlike the other groups, no FieldDTO appears here, so per-entry
     * details must be encoded as strings.
     */
    @XmlElement
    private Map<String, Map<String, String>> changed;
    @XmlElement
    private List<FieldDTO> unchanged;
    @XmlElement
    private List<FieldDTO> ignored;
    /**
     * A primitive boolean, so it reads as false when never set, including on a fresh object.
     */
    @XmlElement
    private boolean tableExists;
    @XmlElement
    private List<FieldDTO> notSupported;
    @XmlElement
    private List<FieldDTO> added;
    @XmlElement
    private List<FieldDTO> keys;
    /**
     * Also primitive and false by default, independent of tableExists.
     */
    @XmlElement
    private boolean maintainedByBraroNor;
    /**
     * A boxed Integer, so null can stand for "not set", unlike the two boolean flags.
     */
    @XmlElement
    private Integer version;
    @XmlElement
    private List<FieldDTO> required;
    @XmlElement
    private DatabaseConnectionDTO databaseConnection;
    /**
     * The error key and message are separate fields with no link enforced between them; either may
     * be set alone.
     */
    @XmlElement
    private String errorKey;
    @XmlElement
    private String errorMessage;
    @XmlElement
    private String tableName;
    /**
     * Nothing here combines schema and tableName; consumers must join them themselves.
     */
    @XmlElement
    private String schema;

    public Map<String, Map<String, String>> getChanged() {
        return changed;
    }

    public void setChanged(Map<String, Map<String, String>> changed) {
        this.changed = changed;
    }

    public boolean isTableExists() {
        return tableExists;
    }

    public void setTableExists(boolean tableExists) {
        this.tableExists = tableExists;
    }

    public List<String> getUnunsed() {
        return ununsed;
    }

    public void setUnunsed(List<String> ununsed) {
        this.ununsed = ununsed;
    }

    public List<FieldDTO> getUnchanged() {
        return unchanged;
    }

    public void setUnchanged(List<FieldDTO> unchanged) {
        this.unchanged = unchanged;
    }

    public List<FieldDTO> getIgnored() {
        return ignored;
    }

    public void setIgnored(List<FieldDTO> ignored) {
        this.ignored = ignored;
    }

    public List<FieldDTO> getNotSupported() {
        return notSupported;
    }

    public void setNotSupported(List<FieldDTO> notSupported) {
        this.notSupported = notSupported;
    }

    public List<FieldDTO> getAdded() {
        return added;
    }

    public void setAdded(List<FieldDTO> added) {
        this.added = added;
    }

    public List<FieldDTO> getKeys() {
        return keys;
    }

    public void setKeys(List<FieldDTO> keys) {
        this.keys = keys;
    }

    public boolean isMaintainedByBraroNor() {
        return maintainedByBraroNor;
    }

    public void setMaintainedByBraroNor(boolean maintainedByBraroNor) {
        this.maintainedByBraroNor = maintainedByBraroNor;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public List<FieldDTO> getRequired() {
        return required;
    }

    public void setRequired(List<FieldDTO> required) {
        this.required = required;
    }

    public DatabaseConnectionDTO getDatabaseConnection() {
        return databaseConnection;
    }

    public void setDatabaseConnection(DatabaseConnectionDTO databaseConnection) {
        this.databaseConnection = databaseConnection;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public void setErrorKey(String errorKey) {
        this.errorKey = errorKey;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
}
