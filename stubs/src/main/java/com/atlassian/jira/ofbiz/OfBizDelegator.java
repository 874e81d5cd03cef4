/*
 * Stand-in for Jira's API: only the members that the plugin and the stand-in host call.
 */
package com.atlassian.jira.ofbiz;

import java.util.Collection;
import java.util.List;

import org.ofbiz.core.entity.EntityCondition;
import org.ofbiz.core.entity.GenericValue;

public interface OfBizDelegator {
    List<GenericValue> findAll(String entityName, List<String> orderBy);

    List<GenericValue> findByCondition(String entityName, EntityCondition entityCondition, Collection<String> fieldsToSelect);
}
