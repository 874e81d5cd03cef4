/*
 * Backs the plugin's configuration page, which accepts only GET. Both entry points refresh the
 * license state and render the "input" view, and the page reads that state through the
 * licenseValid and licenseError properties.
 */
package com.braronor.jira.dw.configuration.action;

import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.braronor.jira.dw.plugin.PluginLicenseHelper;

import org.springframework.beans.factory.annotation.Autowired;

@SupportedMethods(RequestMethod.GET)
public class BraroNorDwConfigurationAction extends JiraWebActionSupport {
	@Autowired
	protected transient PluginLicenseHelper pluginLicenseHelper;

	private boolean licenseValid;
	private String licenseError;

	public String doDefault() throws Exception {
		this.checkLicense();
		return "input";
	}

	@Override
	protected String doExecute() throws Exception {
		this.checkLicense();
		return "input";
	}

	public boolean isLicenseValid() {
		return licenseValid;
	}

	public void setLicenseValid(boolean licenseValid) {
		this.licenseValid = licenseValid;
	}

	public String getLicenseError() {
		return licenseError;
	}

	public void setLicenseError(String licenseError) {
		this.licenseError = licenseError;
	}

	/**
	 * Any exception from the license helper is turned into an invalid license with a fixed
	 * message, so the page still renders instead of failing.
	 */
	private void checkLicense() {
		try {
			licenseValid = this.pluginLicenseHelper.isValidLicense();
			licenseError = this.pluginLicenseHelper.getErrorMessage();
		} catch (Exception e) {
			licenseValid = false;
			licenseError = "License could not be determined. Please contact your system administrator.";
		}
	}
}
