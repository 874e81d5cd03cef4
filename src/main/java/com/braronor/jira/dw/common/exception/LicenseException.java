/*
 * Checked exception holding only a message; callers must handle or declare it.
 */
package com.braronor.jira.dw.common.exception;

public class LicenseException extends Exception {
    public LicenseException(String message) {
        super(message);
    }
}
