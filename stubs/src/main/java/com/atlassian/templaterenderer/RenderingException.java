/*
 * Stand-in for the Atlassian platform's API (template renderer): only the members that the plugin and the stand-in host call.
 */
package com.atlassian.templaterenderer;

public class RenderingException extends RuntimeException {
    public RenderingException(Throwable cause) {
        super(cause);
    }
}
