/*
 * A map key pairing an operator with its owning condition; since equals and hashCode are not
 * overridden, every instance is a distinct key.
 */
package cn.garravan.valririo.sync.query;

class OperatorWrap {
    @SuppressWarnings("unused")
    final MultiCondition condition;
    private String operator;

    public OperatorWrap(MultiCondition condition, String operator) {
        super();
        this.condition = condition;
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }
}
