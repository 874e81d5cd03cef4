/*
 * Stand-in for the Atlassian platform's API (event API): only the members that the plugin and the stand-in host call.
 */
package com.atlassian.event.api;

public interface EventPublisher {
    void publish(Object event);

    void register(Object listener);

    void unregister(Object listener);
}
