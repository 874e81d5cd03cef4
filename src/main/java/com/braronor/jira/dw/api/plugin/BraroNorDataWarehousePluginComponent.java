/*
 * Contract for plugin components that expose a name and whether they are active.
 */
package com.braronor.jira.dw.api.plugin;

public interface BraroNorDataWarehousePluginComponent {
    String getName();
    boolean isActive();
}
