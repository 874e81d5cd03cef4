/*
 * Stand-in for Jira's API (static access to the host's components): only the members that the plugin and the stand-in host call.
 */
package com.atlassian.jira.component;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.ofbiz.OfBizDelegator;

public class ComponentAccessor {
    private static Worker worker;

    public static void initialiseWorker(Worker componentAccessorWorker) {
        worker = componentAccessorWorker;
    }

    public static <T> T getComponent(Class<T> componentClass) {
        return worker.getComponent(componentClass);
    }

    public static ApplicationProperties getApplicationProperties() {
        return getComponent(ApplicationProperties.class);
    }

    public static OfBizDelegator getOfBizDelegator() {
        return getComponent(OfBizDelegator.class);
    }

    public interface Worker {
        <T> T getComponent(Class<T> componentClass);
    }
}
