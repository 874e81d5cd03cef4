/*
 * Stand-in for the OfBiz entity engine's API as Jira ships it: only the members that the plugin and the stand-in host call.
 */
package org.ofbiz.core.entity;

public class EntityExpr extends EntityCondition {
    private final String lhs;
    private final boolean leftUpper;
    private final EntityOperator operator;
    private final Object rhs;
    private final boolean rightUpper;

    public EntityExpr(String lhs, boolean leftUpper, EntityOperator operator, Object rhs, boolean rightUpper) {
        this.lhs = lhs;
        this.leftUpper = leftUpper;
        this.operator = operator;
        this.rhs = rhs;
        this.rightUpper = rightUpper;
    }

    public String getLhs() {
        return lhs;
    }

    public boolean isLUpper() {
        return leftUpper;
    }

    public EntityOperator getOperator() {
        return operator;
    }

    public Object getRhs() {
        return rhs;
    }

    public boolean isRUpper() {
        return rightUpper;
    }
}
