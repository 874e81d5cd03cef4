/*
 * Stand-in for the OfBiz entity engine's API as Jira ships it: only the members that the plugin and the stand-in host call.
 */
package org.ofbiz.core.entity;

import java.util.Map;

public class GenericValue {
    private final Map<String, Object> fields;

    public GenericValue(Map<String, Object> fields) {
        this.fields = fields;
    }

    public Object get(String name) {
        return fields.get(name);
    }

    public Long getLong(String name) {
        Object value = fields.get(name);
        return value == null ? null : ((Number) value).longValue();
    }

    public String getString(String name) {
        Object value = fields.get(name);
        return value == null ? null : value.toString();
    }
}
