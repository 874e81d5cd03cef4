/*
 * Contract for storing and reading data warehouse rules; the Active Objects Transactional
 * annotation on the interface runs each method call inside a transaction.
 */
package com.braronor.jira.dw.common.ao.service;

import com.atlassian.activeobjects.tx.Transactional;
import com.braronor.jira.dw.common.entity.DataWarehouseRule;

import java.util.List;

@Transactional
public interface DataWarehouseRuleService {
    DataWarehouseRule findById(int id);
    DataWarehouseRule create(DataWarehouseRule rule);
    DataWarehouseRule update(DataWarehouseRule rule);
    DataWarehouseRule activate(DataWarehouseRule rule);
    DataWarehouseRule deactivate(DataWarehouseRule rule);
    boolean delete(Integer ruleId);
    List<DataWarehouseRule> findAll();
}
