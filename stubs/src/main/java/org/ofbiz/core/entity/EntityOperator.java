/*
 * Stand-in for the OfBiz entity engine's API as Jira ships it: only the members that the plugin and the stand-in host call.
 */
package org.ofbiz.core.entity;

public class EntityOperator {
    public static final EntityOperator LIKE = new EntityOperator("LIKE");
    public static final EntityOperator IN = new EntityOperator("IN");

    private final String code;

    private EntityOperator(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
