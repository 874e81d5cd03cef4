/*
 * Stores data warehouse rules as Active Objects rows and converts between those rows and the
 * DataWarehouseRule model. List settings are joined into semicolon-separated text on write and
 * split and parsed back on read, and each field is encoded as a C1 custom-field or S1
 * standard-field token. Editing is versioned: update inserts a new row and marks the old one
 * inactive with a pointer to it, and findAll returns only rows without such a pointer. Standard
 * fields are resolved from a map built once at construction by reflecting over Field's public
 * static constants.
 */
package com.braronor.jira.dw.common.ao.service;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.braronor.jira.core.api.model.Field;
import com.braronor.jira.core.api.model.FieldType;
import com.braronor.jira.dw.common.ao.model.DataWarehouseRuleAo;
import com.braronor.jira.dw.common.entity.DataWarehouseRule;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.java.ao.Query;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataWarehouseRuleServiceImpl implements DataWarehouseRuleService {
    /**
     * asCsv joins with the first character and splitCsv splits on the whole string as a regex,
     * which works because ';' has no regex meaning.
     */
    public static final String CSV_SEPARATOR = ";";
    private static final Logger LOG = LoggerFactory.getLogger(DataWarehouseRuleServiceImpl.class);

    private final ActiveObjects ao;
    /**
     * Standard fields keyed by ID, filled once in the constructor and read by fieldFromStore for
     * S1 tokens.
     */
    private final Map<String, Field> standardFields;
    @Autowired
    public DataWarehouseRuleServiceImpl(@ComponentImport ActiveObjects ao) {
        this.ao = ao;
        this.standardFields = new HashMap<>(findJiraStandardFields());
    }

    @Override
    public DataWarehouseRule findById(int id) {
        DataWarehouseRuleAo entity = ao.get(DataWarehouseRuleAo.class, id);
        if (entity != null) {
            return fromEntity(entity);
        } else {
            return null;
        }
    }

    @Override
    public List<DataWarehouseRule> findAll() {
        // Superseded rows carry a replacement ID, so this filter returns only the latest version
        // of each rule, active or not; the null parameter array means the clause has no
        // placeholders.
        DataWarehouseRuleAo[] entities = ao.find(DataWarehouseRuleAo.class, Query.select().where("REPLACEMENT IS NULL", (Object[]) null));
        List<DataWarehouseRule> dataWarehouseRuleList = new ArrayList<>();

        if (entities != null) {
            for (DataWarehouseRuleAo entity : entities) {
                dataWarehouseRuleList.add(fromEntity(entity));
            }
        }
        return dataWarehouseRuleList;
    }

    private DataWarehouseRule fromEntity(DataWarehouseRuleAo entity) {
        if (entity == null) {
            return null;
        }
        DataWarehouseRule dataWarehouseRule = new DataWarehouseRule();
        dataWarehouseRule.setId(entity.getID());
        dataWarehouseRule.setRuleName(entity.getRuleName());
        dataWarehouseRule.setActive(entity.isActive());
        // Project IDs are read as Longs and database IDs as Integers; a non-numeric entry in
        // either column throws NumberFormatException.
        dataWarehouseRule.setProjects(stringsToLongs(splitCsv(entity.getProjectCsv())));
        dataWarehouseRule.setIssueTypes(splitCsv(entity.getIssueTypeCsv()));
        // Each field token is decoded by fieldFromStore, so one unreadable token makes the whole
        // rule fail to load.
        dataWarehouseRule.setFields(splitCsv(entity.getFieldCsv()).stream().map( store -> fieldFromStore(store)).collect(Collectors.toList()));
        dataWarehouseRule.setDatabases(stringsToIntegers(splitCsv(entity.getDatabaseCsv())));
        dataWarehouseRule.setTableName(entity.getTableName());
        dataWarehouseRule.setReplacement(entity.getReplacement());
        dataWarehouseRule.setSchemaName(entity.getSchemaName());
        dataWarehouseRule.setIssueLinksActivated(entity.isIssueLinksActivated());
        dataWarehouseRule.setTableNameIssueLinks(entity.getTableNameIssueLinks());
        return dataWarehouseRule;
    }

    @Override
    public DataWarehouseRule create(DataWarehouseRule dataWarehouseRule) {
        // Keys are the entity's column constants; null or empty lists become null columns through
        // asCsv, but getFields() must not be null because its stream is taken directly.
        Map<String, Object> entityMap = new HashMap<>();
        entityMap.put(DataWarehouseRuleAo.ATTR_RULE_NAME, dataWarehouseRule.getRuleName());
        entityMap.put(DataWarehouseRuleAo.ATTR_ACTIVE, dataWarehouseRule.isActive());
        entityMap.put(DataWarehouseRuleAo.ATTR_PROJECT_LIST, asCsv(dataWarehouseRule.getProjects()));
        entityMap.put(DataWarehouseRuleAo.ATTR_ISSUE_TYPE_LIST, asCsv(dataWarehouseRule.getIssueTypes()));
        entityMap.put(DataWarehouseRuleAo.ATTR_FIELD_LIST, asCsv(dataWarehouseRule.getFields().stream().map(field -> fieldToStore(field)).collect(Collectors.toList())));
        entityMap.put(DataWarehouseRuleAo.ATTR_DATABASE_LIST, asCsv(dataWarehouseRule.getDatabases()));
        entityMap.put(DataWarehouseRuleAo.ATTR_TABLE_NAME, dataWarehouseRule.getTableName());
        entityMap.put(DataWarehouseRuleAo.ATTR_REPLACEMENT, dataWarehouseRule.getReplacement());
        entityMap.put(DataWarehouseRuleAo.ATTR_SCHEMA_NAME, dataWarehouseRule.getSchemaName());
        entityMap.put(DataWarehouseRuleAo.ATTR_ISSUE_LINKS_ACTIVATED, dataWarehouseRule.isIssueLinksActivated());
        entityMap.put(DataWarehouseRuleAo.ATTR_TABLE_NAME_ISSUE_LINKS, dataWarehouseRule.getTableNameIssueLinks());
        // One timestamp for both columns, so a new row has equal created and updated times.
        Date now = new Date();
        entityMap.put(DataWarehouseRuleAo.ATTR_CREATED, now);
        entityMap.put(DataWarehouseRuleAo.ATTR_UPDATED, now);

        DataWarehouseRuleAo entity = ao.create(DataWarehouseRuleAo.class, entityMap);
        return fromEntity(entity);
    }

    @Override
    public DataWarehouseRule update(DataWarehouseRule dataWarehouseRule) {
        // The submitted rule becomes a new row, then the row with the submitted ID is marked
        // replaced and inactive. Example: editing rule 5 creates row 9, sets row 5's replacement
        // to 9 and active to false, and findAll then lists 9 but not 5. Callers must use the
        // returned rule's new ID afterwards.
        DataWarehouseRule replacement = create(dataWarehouseRule);
        DataWarehouseRuleAo entity = ao.get(DataWarehouseRuleAo.class, dataWarehouseRule.getId());
        entity.setReplacement(replacement.getId());
        entity.setActive(false);
        entity.setUpdated(new Date());
        entity.save();
        return replacement;
    }

    @Override
    public DataWarehouseRule activate(DataWarehouseRule dataWarehouseRule) {
        // Changes the flag on the existing row, so unlike update the ID stays the same.
        DataWarehouseRuleAo entity = ao.get(DataWarehouseRuleAo.class, dataWarehouseRule.getId());
        entity.setActive(true);
        entity.setUpdated(new Date());
        entity.save();
        return fromEntity(entity);
    }

    @Override
    public DataWarehouseRule deactivate(DataWarehouseRule dataWarehouseRule) {
        DataWarehouseRuleAo entity = ao.get(DataWarehouseRuleAo.class, dataWarehouseRule.getId());
        entity.setActive(false);
        entity.setUpdated(new Date());
        entity.save();
        return fromEntity(entity);
    }

    @Override
    public boolean delete(Integer id){
        // Any failure during lookup or removal is logged and reported as false instead of being
        // thrown.
        try {
            if (id == null) {
                return false;
            }
            DataWarehouseRuleAo entity = ao.get(DataWarehouseRuleAo.class, id);
            ao.delete(entity);
            return true;
        } catch (Exception ex) {
            LOG.error("Removing a data warehouse rule ID: " + id + " causing an error.", ex);
        }
        return false;
    }

     <T> String asCsv(List<T> list) {
        // Null and empty lists both give null, matching the nullable list columns; otherwise
        // elements are joined by their toString, so [10, 20] gives "10;20".
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return StringUtils.join(list, CSV_SEPARATOR.charAt(0));
        }
    }

    /**
     * Each entry must be a plain decimal string as written by asCsv; an empty input list gives an
     * empty result.
     */
    List<Long> stringsToLongs(List<String> strings) {
        List<Long> longs = new ArrayList<>();
        for (String string : strings) {
            longs.add(Long.valueOf(string));
        }
        return longs;
    }

    List<Integer> stringsToIntegers(List<String> strings) {
        List<Integer> integers = new ArrayList<>();
        for (String string : strings) {
            integers.add(Integer.valueOf(string));
        }
        return integers;
    }

    /**
     * Blank or null text gives an empty immutable list so callers can iterate without null checks;
     * otherwise the result is fixed-size, and split drops trailing empty entries, so "10;20;"
     * gives [10, 20].
     */
    List<String> splitCsv(String csv){
        if (StringUtils.isNotBlank(csv)) {
            return Arrays.asList(csv.split(CSV_SEPARATOR));
        }
        return Collections.emptyList();
    }

    /**
     * Custom fields carry ID, name, type and length because they are rebuilt from the token,
     * giving C1::<id>::<name>::<type name>::<length>; standard fields carry only the ID, as
     * S1::<id>. Values must not contain '::' or ';', since decoding splits on both.
     */
    String fieldToStore(Field field) {
        if (field.isCustom()) {
            return String.format("C1::%s::%s::%s::%s", field.getId(), field.getName(), field.getType().name(),
                    field.getLength());
        } else {
            return String.format("S1::%s", field.getId());
        }
    }

    Field fieldFromStore(String store) {
        if (StringUtils.isBlank(store)) {
            return null;
        }
        // The leading tag together with the part count chooses the format: five parts for C1, two
        // for S1; anything else reaches the final exception.
        String[] parts = store.split("::");
        if (parts[0].equals("C1") && parts.length == 5) { // Custom Field storage format version 1
            String id = parts[1].trim();
            String name = parts[2].trim();
            FieldType type = FieldType.valueOf(parts[3].trim());
            if (type == null) {
               throw new IllegalArgumentException(String.format("FieldType %s is unknown. %s", parts[3], store));
            }
            int length = -1;
            try {
                // A non-numeric length is rethrown as IllegalArgumentException carrying the whole
                // token.
                length= Integer.parseInt(parts[4].trim());
            } catch (Exception e){
               throw new IllegalArgumentException(String.format("Length %s is not a valid number. %s", parts[4], store));
            }

            return new Field(id, name, type, length);

        } else if (parts[0].equals("S1") && parts.length == 2) { // Standard Field Version 1
            Field field = standardFields.get(parts[1].trim());
            if (field == null) {
                throw new IllegalArgumentException(String.format("Standard-Field %s is unknown. %s", parts[1], store));
            }
            return field;
        }
        throw new IllegalArgumentException(String.format("Field storage format is not supported %s", store));
    }

    /**
     * Collects each public static Field-typed constant declared on Field, keyed by its ID;
     * get(null) works because the fields are static. A failure partway logs the error and returns
     * the entries gathered so far, and S1 tokens for missing IDs then throw on read.
     */
    private Map<String, Field> findJiraStandardFields() {
        Map<String, Field> systemFields = new HashMap<>();
        try {
            java.lang.reflect.Field[] fs = Field.class.getDeclaredFields();
            for (java.lang.reflect.Field f : fs) {
                if (Modifier.isStatic(f.getModifiers()) && Modifier.isPublic(f.getModifiers()) && f.getType().equals(Field.class)) {
                   Field field = (Field) f.get(null);
                   systemFields.put(field.getId(), field);
                }
            }
        } catch (Exception exception){
            LOG.error("findJiraStandardFields causing an error. ", exception);
        }
        return systemFields;
    }
}
