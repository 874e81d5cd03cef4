/*
 * Stand-in for the Atlassian platform's API (UPM): only the members that the plugin and the stand-in host call.
 */
package com.atlassian.upm.api.license.entity;

public enum LicenseType {
    COMMERCIAL, ACADEMIC, EVALUATION, DEVELOPER
}
