/*
 * Stand-in for the Atlassian platform's API (UPM): only the members that the plugin and the stand-in host call.
 */
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

public interface PluginLicenseManager {
    Option<PluginLicense> getLicense();
}
