/*
 * Stand-in for the Atlassian platform's API (Active Objects service): only the members that the plugin and the stand-in host call.
 */
package com.atlassian.activeobjects.external;

import java.util.Map;

import net.java.ao.Query;
import net.java.ao.RawEntity;

public interface ActiveObjects {
    <T extends RawEntity<K>, K> T get(Class<T> type, K key);

    <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query);

    <T extends RawEntity<K>, K> T create(Class<T> type, Map<String, Object> params);

    void delete(RawEntity<?>... entities);
}
