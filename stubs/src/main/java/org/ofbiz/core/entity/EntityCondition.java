/*
 * Stand-in for the OfBiz entity engine's API as Jira ships it: only the members that the plugin and the stand-in host call.
 */
package org.ofbiz.core.entity;

public abstract class EntityCondition {
}
