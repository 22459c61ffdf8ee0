/*
 * Turns each sync item into one SQL statement per configured mapping of its entity and runs it
 * through the container's SQLExecutor. consume walks the items and mappings, and buildSQL collects
 * the mapped columns and values and writes the statement. appendWhere and buildCondition add the
 * where clause. Every value is appended to a parameter list in the same order its placeholder is
 * written. The SyncConfigurationContainer singleton supplies the mappings, dialect, executor and
 * logger. A failure on one mapping is logged and recorded, and the loop then moves on to the next
 * mapping.
 */
package cn.garravan.valririo.sync.subscription;

import cn.garravan.valririo.sync.ConsumptionResult;
import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.garravan.valririo.sync.query.ActionStep;
import cn.garravan.valririo.sync.query.Condition;
import cn.garravan.valririo.sync.query.ConditionExpression;
import cn.garravan.valririo.sync.query.Expression;
import cn.garravan.valririo.sync.query.MultiCondition;
import cn.garravan.valririo.sync.sqlbuilder.Dialect;

import java.util.ArrayList;
import java.util.List;

/**
 * 将同步定义中的insert、update、delete项按实体映射转换为SQL，交给SQLExecutor执行。
 * 值一律作为参数绑定。select项不在本地执行，没有映射的实体被跳过。
 */
public class SQLPersistence implements Consumer {

    @Override
    public void consume(SyncDefinition syncDefinition, ConsumptionResult result) {
        SyncConfigurationContainer container = SyncConfigurationContainer.getInstance();

        for (SyncDefinitionItem item : syncDefinition.getSyncDefinitionItems()) {
            List<Mapping> mappings = container.get(item.getEntityName());
            // An entity with no mapping list is passed over without any error being recorded.
            if (mappings == null) {
                continue;
            }

            for (Mapping mapping : mappings) {
                try {
                    // A fresh list for each mapping, so the placeholders and parameters of
                    // different statements never mix; buildSQL fills it in placeholder order.
                    List<SQLParameter> params = new ArrayList<SQLParameter>();
                    String sql = buildSQL(item, mapping, container.getDialect(), params);
                    // Skipping null keeps inserts and updates with no mapped column, and any
                    // non-write action, away from the executor.
                    if (sql != null) {
                        container.getSqlExecutor().executeSQL(sql, params);
                    }
                } catch (Exception e) {
                    // Catching per mapping keeps one failing mapping (for example an update
                    // without a condition) from stopping the rest. The error is both logged and
                    // added to the result.
                    container.getExceptionLogger().logError(e);
                    result.addError(e);
                }
            }
        }
    }

    /**
     * 构建一个同步项在一个映射上的SQL，参数按占位符顺序加入params。没有可写字段或不在本地执行的动作返回null。
     */
    private String buildSQL(SyncDefinitionItem item, Mapping mapping, Dialect dialect,
            List<SQLParameter> params) {
        String actionName = item.getActionName();
        FieldMapping fieldMapping = mapping.getFieldMapping();

        List<String> columns = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        // Item assignments are collected before the mapping's own assignments, so they take the
        // earlier column positions.
        addAssignments(item.getAssignExpressions(), fieldMapping, columns, values);
        addAssignments(mapping.getAssignExpressions(), fieldMapping, columns, values);

        StringBuilder sb = new StringBuilder();
        if (ActionStep.INSERT_ACTION_NAME.equals(actionName)) {
            // An insert with no column list cannot be written, so nothing is produced.
            if (columns.isEmpty()) {
                return null;
            }
            sb.append("insert into ").append(quote(dialect, mapping.getTableName())).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                sb.append(i == 0 ? "" : ",").append(quote(dialect, columns.get(i)));
            }
            sb.append(") values (");
            for (int i = 0; i < columns.size(); i++) {
                // The placeholder name is the column plus the current parameter count. For columns
                // name and price with empty params, the names are name0 and then price1.
                // params.size() does not change between this call and the add below, so the
                // placeholder and the SQLParameter get the same name. With SQLiteDialect the
                // result is insert into "t" ("name","price") values (?,?).
                sb.append(i == 0 ? "" : ",").append(dialect.quoteParameter(columns.get(i) + params.size()));
                params.add(new SQLParameter(columns.get(i) + params.size(), values.get(i)));
            }
            sb.append(")");
        } else if (ActionStep.UPDATE_ACTION_NAME.equals(actionName)) {
            if (columns.isEmpty()) {
                return null;
            }
            sb.append("update ").append(quote(dialect, mapping.getTableName())).append(" set ");
            for (int i = 0; i < columns.size(); i++) {
                // Set parameters go in before appendWhere adds its own, matching the text order.
                // For example, set "a"=?,"b"=? where ("id"=?) binds a, b and then id.
                sb.append(i == 0 ? "" : ",").append(quote(dialect, columns.get(i))).append("=")
                        .append(dialect.quoteParameter(columns.get(i) + params.size()));
                params.add(new SQLParameter(columns.get(i) + params.size(), values.get(i)));
            }
            // appendWhere throws when the item has no condition, so an update never runs without a
            // where clause.
            appendWhere(item, mapping, dialect, sb, params);
        } else if (ActionStep.DELETE_ACTION_NAME.equals(actionName)) {
            // The collected assignments are not used here; only the where clause decides which
            // rows are removed.
            sb.append("delete from ").append(quote(dialect, mapping.getTableName()));
            appendWhere(item, mapping, dialect, sb, params);
        } else {
            // Select and any other action name produce null, so nothing is executed for them.
            return null;
        }

        return sb.toString();
    }

    private void addAssignments(List<Expression> expressions, FieldMapping fieldMapping,
            List<String> columns, List<Object> values) {
        if (expressions == null) {
            return;
        }
        for (Expression expression : expressions) {
            // Fields with no column in this mapping are dropped without an error, so an item can
            // feed tables that store only some of its fields.
            String column = fieldMapping.getFieldNameOfTable(expression.getField().getName());
            if (column != null) {
                columns.add(column);
                // columns and values grow together, so index i in one always matches index i in
                // the other.
                values.add(expression.getFinalParameter());
            }
        }
    }

    /**
     * 追加同步项条件和映射的表条件，两者以and连接。update和delete必须有条件，否则不执行，以免改动整张表。
     */
    private void appendWhere(SyncDefinitionItem item, Mapping mapping, Dialect dialect,
            StringBuilder sb, List<SQLParameter> params) {
        // The item condition is built first so that its parameters come before the table
        // condition's, matching their order in the SQL.
        String itemCondition = buildCondition(item.getCondition(), mapping.getFieldMapping(), dialect, params);
        if (itemCondition.isEmpty()) {
            throw new IllegalStateException(item.getActionName() + " of " + item.getEntityName()
                    + " has no condition");
        }
        sb.append(" where (").append(itemCondition).append(")");

        String tableCondition = buildCondition(mapping.getTableCondition(), mapping.getFieldMapping(), dialect, params);
        // The table condition is optional. When present it narrows the item's where clause with
        // and, e.g. where ("id"=?) and ("shop"=?).
        if (!tableCondition.isEmpty()) {
            sb.append(" and (").append(tableCondition).append(")");
        }
    }

    private String buildCondition(Condition condition, FieldMapping fieldMapping, Dialect dialect,
            List<SQLParameter> params) {
        StringBuilder sb = new StringBuilder();
        // A null condition becomes an empty string, which appendWhere treats as no condition.
        if (condition == null) {
            return "";
        }
        if (condition instanceof MultiCondition) {
            // A MultiCondition writes its own text and parameters, and one without terms yields an
            // empty string.
            if (((MultiCondition) condition).haveCondition()) {
                ((MultiCondition) condition).appendCondition(params, dialect, sb, fieldMapping);
            }
            // Trimmed so that text made only of whitespace counts as empty in appendWhere.
            return sb.toString().trim();
        }

        List<ConditionExpression> expressions = condition.getConditionExpressions();
        if (expressions == null) {
            return "";
        }
        // 未给出连接符时按and连接，只会缩小而不会扩大影响的行
        String operator = condition.getOperator() == null ? "and" : condition.getOperator();
        for (ConditionExpression expression : expressions) {
            // Unlike an unmapped assignment, an unmapped condition field throws, because dropping
            // it would widen the set of rows that change.
            String column = fieldMapping.getFieldNameOfTable(expression.getField().getName());
            if (column == null) {
                throw new IllegalArgumentException("unmapped condition field "
                        + expression.getField().getName());
            }
            // The connector goes only between terms, e.g. two terms give "a"=? and "b"=?.
            if (sb.length() > 0) {
                sb.append(" ").append(operator).append(" ");
            }
            sb.append(quote(dialect, column));
            // A term with no comparison operator contributes only the quoted column and adds no
            // parameter.
            if (expression.getOperator() != null && expression.getOperator().length() > 0) {
                sb.append(expression.getOperator());
                // Named the same way as the insert and update placeholders, with the count taken
                // before the add so both names match.
                sb.append(dialect.quoteParameter(column + params.size()));
                params.add(new SQLParameter(column + params.size(), expression.getFinalParameter()));
            }
        }
        return sb.toString();
    }

    private String quote(Dialect dialect, String name) {
        // Wraps the name in the dialect's quotes, e.g. SQLiteDialect turns price into "price".
        return dialect.openQuote() + name + dialect.closeQuote();
    }
}
