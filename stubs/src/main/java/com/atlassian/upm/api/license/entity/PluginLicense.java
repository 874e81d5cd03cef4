/*
 * Stand-in for the Atlassian platform's API (UPM): only the members that the plugin and the stand-in host call.
 */
package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

public interface PluginLicense {
    Option<LicenseError> getError();

    String getPluginName();

    LicenseType getLicenseType();
}
