/*
 * Stand-in for the Atlassian platform's API (UPM): only the members that the plugin and the stand-in host call.
 */
package com.atlassian.upm.api.license.entity;

public enum LicenseError {
    EXPIRED, TYPE_MISMATCH, USER_MISMATCH, VERSION_MISMATCH
}
