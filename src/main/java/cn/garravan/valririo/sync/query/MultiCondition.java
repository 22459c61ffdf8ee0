/*
 * Builds a tree of conditions and renders it as an SQL condition fragment. Each node keeps its own
 * expressions and its child nodes in insertion-ordered maps keyed by an operator wrapper. add()
 * links a child by setting its parent pointer, after checking that no loop results.
 * appendCondition walks the tree depth first, writing quoted columns, operators and named
 * placeholders into one shared StringBuilder while collecting the matching SQLParameter values in
 * one shared list. The inherited list-and-operator members of Condition are overridden to return
 * empty values and to ignore setOperator.
 */
package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.sqlbuilder.Dialect;
import cn.garravan.valririo.sync.subscription.SQLParameter;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiCondition extends Condition {
    public static void main(String[] args) {
        MultiCondition rootCondition = new MultiCondition();
        MultiCondition condition1 = new MultiCondition();
        MultiCondition condition2 = new MultiCondition();
        MultiCondition condition3 = new MultiCondition();

        rootCondition.and(condition1);
        condition1.and(condition2);
        condition2.and(condition3);
        condition2.and(condition3.and(new MultiCondition().and(
                new MultiCondition()).and(new MultiCondition())));
    }

    SimpleDateFormat dateFormator = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Keys compare by identity, so adding the same child or expression twice creates two entries,
     * and each is rendered separately.
     */
    Map<OperatorWrap, MultiCondition> childrenConditionMap = new LinkedHashMap<OperatorWrap, MultiCondition>();
    Map<OperatorWrap, Expression> expressionMap = new LinkedHashMap<OperatorWrap, Expression>();
    /**
     * Set by add(String, MultiCondition) or setParentCondition; isParentCondition follows these
     * links upward.
     */
    private MultiCondition parentCondition = null;

    private void appendConditionExpression(List<SQLParameter> params,
            Dialect dialect, StringBuilder sb, FieldMapping fieldMapping,
            Expression conditionExpression) {
        Field expressionField = conditionExpression.getField();
        // The FieldMapping translates the entity field name into its table column, and the same
        // mapping is used for every node in the tree.
        String columnName = fieldMapping.getFieldNameOfTable(expressionField
                .getName());

        sb.append(" ");

        sb.append(dialect.openQuote());
        sb.append(columnName);
        sb.append(dialect.closeQuote());

        // Without an operator only the column is written and no parameter is recorded, as happens
        // for a bare Expression.expression(field).
        if ((conditionExpression.getOperator() != null)
                && (conditionExpression.getOperator().length() > 0)) {
            sb.append(conditionExpression.getOperator());
            // Placeholder names append the current parameter count to the column name, so two
            // conditions on column age become age0 and age1; the SQLParameter below gets the same
            // name.
            sb.append(dialect.quoteParameter(columnName + params.size()));

            Object parameter = conditionExpression.getFinalParameter();

            SQLParameter sqlParameter = new SQLParameter(columnName
                    + params.size(), parameter);
            params.add(sqlParameter);
        }

        sb.append(" ");
    }

    /**
     * 追加一条条件表达式，并且将条件表达式同当前条件和操作符连接在一起
     * 
     * @param operator
     *            操作符
     * @param condition
     * @return
     */
    public MultiCondition add(String operator, ConditionExpression condition) {
        if ((operator == null) || ("".equals(operator.trim()))
                || (condition == null)) {
            /*
             * Nothing to do
             */
        } else {
            // A null or blank operator, or a null expression, is ignored silently, and the call
            // still returns this for chaining.
            expressionMap.put(new OperatorWrap(this, operator), condition);
        }

        return this;
    }

    /**
     * 添加子条件，并将子条件同当前条件和操作符连接在一起。
     * <p>
     * 该方法不允许使用本身(this)作为参数，不允许将该MultiConditon的父条件作为
     * childrenCondition，否则抛IllegalArgumentException异常
     * 
     * 
     * @param operator
     * @param childrenCondition
     * @return
     */
    public MultiCondition add(String operator, MultiCondition childrenCondition) {
        if ((operator == null) || ("".equals(operator.trim()))
                || (childrenCondition == null)) {
            /*
             * Nothing to do
             */
        } else {
            if (childrenCondition.equals(this)) {
                throw new IllegalArgumentException(
                        "condition can not be self childrenCondition;");
            } else {
                // The parent is set before the loop check because isParentCondition walks upward
                // from the child's parent. For root→c1→c2, adding root under c2 walks c2, c1,
                // root, finds root, and then restores root's old parent.
                MultiCondition previousParent = childrenCondition.getParentCondition();
                childrenCondition.setParentCondition(this);

                if (isParentCondition(childrenCondition)) {
                    childrenCondition.setParentCondition(previousParent);
                    throw new IllegalArgumentException(
                            "parent condition can not also be childrenCondition;");
                } else {
                    // A child that already had another parent is re-pointed to this node but also
                    // stays in that earlier parent's map.
                    childrenConditionMap.put(new OperatorWrap(this, operator),
                            childrenCondition);
                }
            }
        }

        return this;
    }

    /**
     * 添加条件表达式，并将表达式协同当前条件表达式同AND操作符连接在一起。
     * 
     */
    @Override
    public MultiCondition and(ConditionExpression expression) {
        return add("and", expression);
    }

    /**
     * 添加子条件， 并将该子条件表达式作为依据，同当前条件逻辑联合一起
     * 
     * @param childrenCondition
     * @return
     */
    public MultiCondition and(MultiCondition childrenCondition) {
        return add("and", childrenCondition);
    }

    public void appendCondition(List<SQLParameter> params,
            Dialect dialect, StringBuilder sb, FieldMapping fieldMapping) {
        // The first entry written gets no leading operator, so the operator stored with that entry
        // is dropped.
        boolean connector = false;

        for (Map.Entry<OperatorWrap, Expression> entry : expressionMap.entrySet()) {
            if (connector == false) {
                connector = true;
            } else {
                sb.append(" ").append(entry.getKey().getOperator()).append(" ");
            }
            appendConditionExpression(params, dialect, sb, fieldMapping,
                    entry.getValue());
        }

        // Children are written after all plain expressions, whatever order the add calls came in.
        // For example, and(e1).or(child).and(e2) renders e1, then e2 joined by and, then the child
        // joined by or.
        for (Map.Entry<OperatorWrap, MultiCondition> entry : childrenConditionMap
                .entrySet()) {
            if (connector == false) {
                connector = true;
            } else {
                sb.append(" ").append(entry.getKey().getOperator()).append(" ");
            }

            sb.append(" (");
            // The same params list is passed down, so placeholder numbering continues across
            // nested levels; an empty child renders as " ()".
            entry.getValue().appendCondition(params, dialect, sb,
                    fieldMapping);
            sb.append(")");
        }
    }

    /**
     * 请使用 {@link #childrenConditionMap}, {@link #expressionMap},
     * {@link #add(String, ConditionExpression)},
     * {@link #add(String, MultiCondition)}代替
     * 
     */
    @Override
    @Deprecated
    public List<ConditionExpression> getConditionExpressions() {
        // Expressions are kept in the maps instead, so the inherited list is always empty here.
        return Collections.EMPTY_LIST;
    }

    /**
     * 请使用 {@link #add(String, ConditionExpression)},
     * {@link #add(String, MultiCondition)}代替
     */
    @Override
    @Deprecated
    public String getOperator() {
        return null;
    }

    public MultiCondition getParentCondition() {
        return parentCondition;
    }

    public boolean haveCondition() {
        // True once any expression or child has been added; an empty node renders nothing.
        return (!expressionMap.isEmpty()) || (!childrenConditionMap.isEmpty());
    }

    public boolean isParentCondition(MultiCondition condition) {
        MultiCondition conditonParent = condition.getParentCondition();

        // The search starts at the given condition's parent, so a condition with no parent always
        // yields false.
        if (conditonParent == null) {
            return false;
        } else if (conditonParent.equals(condition)) {
            return true;
        }

        // Stops at the top of the chain, or on reaching the starting condition again, which would
        // mean the parent links loop back through it.
        while (true) {
            if (conditonParent.getParentCondition() == null) {
                return false;
            }

            conditonParent = conditonParent.getParentCondition();

            if (conditonParent.equals(condition)) {
                return true;
            }
        }
    }

    /**
     * 使用 {@link #or(MultiCondition)}, {@link #or(ConditionExpression)}代替
     * 
     */
    @Override
    @Deprecated
    public void setOperator(String operator) {

    }

    /**
     * 添加条件表达式，并将该表达式作为协议条件，与当前逻辑表达式使用OR逻辑运算，连接在一起
     * 
     */
    @Override
    public MultiCondition or(ConditionExpression expression) {
        return add("or", expression);
    }

    /**
     * 添加子条件表达式，并将子条件表达式作为协同条件与当前条件表达式使用OR逻辑运算符连接，即OR逻辑运算
     * 
     */
    public MultiCondition or(MultiCondition childrenCondition) {
        return add("or", childrenCondition);
    }

    public void setParentCondition(MultiCondition parentCondition) {
        this.parentCondition = parentCondition;
    }
}
