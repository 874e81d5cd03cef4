/*
 * Exposes a plugin service that other plugins can look up: it reports a display name and whether
 * the plugin is active. Spring builds it with the host's application properties and the license
 * helper, and the active flag simply defers to that helper's license check.
 */
package com.braronor.jira.dw.plugin;

import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.braronor.jira.dw.api.plugin.BraroNorDataWarehousePluginComponent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A service exposed for other plugins to consume.
 */
@ExportAsService({BraroNorDataWarehousePluginComponent.class})
@Component(value = "BraroNorDataWarehousePluginComponentBean")
public class BraroNorDataWarehousePluginComponentImpl implements BraroNorDataWarehousePluginComponent {

  // Imported from the host; getName falls back to a fixed name when this is null.
  private final ApplicationProperties applicationProperties;
  private final PluginLicenseHelper pluginLicenseHelper;

  @Autowired
  public BraroNorDataWarehousePluginComponentImpl(
      @ComponentImport ApplicationProperties applicationProperties,
      PluginLicenseHelper pluginLicenseHelper) {
    this.applicationProperties = applicationProperties;
    this.pluginLicenseHelper = pluginLicenseHelper;
  }

  @Override
  public String getName() {
    if (null != applicationProperties) {
      // Appends the host's display name after a colon, for example
      // "BraroNorDataWarehousePluginComponent:" followed by that name.
      return "BraroNorDataWarehousePluginComponent:" + applicationProperties.getDisplayName();
    }
    return "BraroNorDataWarehousePluginComponent";
  }

  @Override
  public boolean isActive() {
    // Active exactly when the license helper reports a valid license or a bypass.
    return pluginLicenseHelper.isValidLicense();
  }
}
