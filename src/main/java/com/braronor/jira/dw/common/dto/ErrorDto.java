/*
 * Builds the JSON error body that REST calls answer with on failure. fromException copies the
 * exception's message and renders the full stack trace into a string. Tests read the message
 * element back from 500 answers.
 */
package com.braronor.jira.dw.common.dto;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Error body of a failed REST call: the message and the stack trace as text.
 */
@XmlRootElement
public class ErrorDto {
    @XmlElement
    private String message;
    @XmlElement
    private String stacktrace;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    public static ErrorDto fromException(Exception exception) {
        ErrorDto errorDto = new ErrorDto();
        errorDto.setMessage(exception.getMessage());
        StringWriter stacktrace = new StringWriter();
        // printStackTrace writes through the PrintWriter into the in-memory StringWriter, so no
        // stream needs closing. An exception without a message leaves message null.
        exception.printStackTrace(new PrintWriter(stacktrace));
        errorDto.setStacktrace(stacktrace.toString());
        return errorDto;
    }
}
