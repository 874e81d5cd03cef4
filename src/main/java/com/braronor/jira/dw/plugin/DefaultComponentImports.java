/*
 * Declares host components the scanner must import so other beans in the plugin can inject them.
 */
package com.braronor.jira.dw.plugin;

import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultComponentImports {

  @Autowired
  public DefaultComponentImports(
      @ComponentImport GlobalPermissionManager globalPermissionManager,
      @ComponentImport PermissionManager permissionManager) {
    // empty
  }
}
