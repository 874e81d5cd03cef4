/*
 * Contract for checking this plugin's license and reporting why it failed.
 */
package com.braronor.jira.dw.plugin;

public interface PluginLicenseHelper {

  boolean isAtHome();

  boolean isValidLicense();

  boolean isHasByPass();

  String getErrorMessage();
}
