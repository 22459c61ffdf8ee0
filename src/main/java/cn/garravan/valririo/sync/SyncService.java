/*
 * Turns fluent step chains into numbered sync definitions, hands a definition to every registered
 * consumer, and writes selected rows into local tables. buildSyncDefinition numbers the items from
 * 1 in argument order, building each one by walking its chain back to the ActionStep. consume
 * shares one ConsumptionResult across the consumers in registration order. persistSelectResult
 * reads mappings, the dialect and the SQL executor from the SyncConfigurationContainer singleton,
 * so that container must be configured before any rows are persisted.
 */
package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.garravan.valririo.sync.query.ActionStep;
import cn.garravan.valririo.sync.query.Condition;
import cn.garravan.valririo.sync.query.ConditionStep;
import cn.garravan.valririo.sync.query.Expression;
import cn.garravan.valririo.sync.query.Field;
import cn.garravan.valririo.sync.query.InsertFieldStep;
import cn.garravan.valririo.sync.query.QueryStep;
import cn.garravan.valririo.sync.query.RowResult;
import cn.garravan.valririo.sync.query.SelectFieldStep;
import cn.garravan.valririo.sync.query.SelectResult;
import cn.garravan.valririo.sync.query.UpdateFieldStep;
import cn.garravan.valririo.sync.sqlbuilder.Dialect;
import cn.garravan.valririo.sync.subscription.Consumer;
import cn.garravan.valririo.sync.subscription.SQLParameter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncService {
    /**
     * 构建同步定义
     * @param version
     * @param queryStep
     * @return
     */
    public static SyncDefinition buildSyncDefinition(String version, QueryStep... queryStep) {
        SyncDefinition syncDefinition = new SyncDefinition();
        syncDefinition.setVersion(version);

        // Numbering starts at 1: three steps give ids 1, 2 and 3 in argument order, and no steps
        // leave the item list empty.
        int i = 1;
        for (QueryStep step : queryStep) {
            SyncDefinitionItem syncDefinitionItem = SyncService.buildSyncDefinitionItem(step);
            syncDefinitionItem.setId(i);
            syncDefinition.getSyncDefinitionItems().add(syncDefinitionItem);
            i++;
        }

        return syncDefinition;
    }

    /**
     * 构建同步定义项
     * @param queryStep
     * @return
     */
    public static SyncDefinitionItem buildSyncDefinitionItem(QueryStep queryStep) {
        String entityName = null;
        // The timestamp records when the item is built, not when it is executed.
        Date createdDateTme = new Date();
        Condition condition = null;
        List<Expression> assignExpressions = null;
        String actionName = null;

        /**
         * 回溯参数条件
         */
        QueryStep step = queryStep;
        // Walks from the given step back to the first one. When two steps of the same kind appear,
        // the earlier one is visited later and its values win. A chain without an ActionStep
        // leaves the action and entity name null.
        while (step != null) {
            if (step instanceof ActionStep) {
                actionName = ((ActionStep) step).getActionName();
                entityName = ((ActionStep) step).getEntityName();
            } else if (step instanceof ConditionStep) {
                condition = ((ConditionStep) step).getCondition();
            } else if (step instanceof UpdateFieldStep) {
                // The three field-step branches write the same variable, so an item carries only
                // one field list.
                assignExpressions = ((UpdateFieldStep) step).getExpressions();
            } else if (step instanceof InsertFieldStep) {
                assignExpressions = ((InsertFieldStep) step).getExpressions();
            } else if (step instanceof SelectFieldStep) {
                assignExpressions = ((SelectFieldStep) step).getExpressions();
            }

            step = step.getPrev();
        }

        SyncDefinitionItem item = new SyncDefinitionItem();
        item.setActionName(actionName);
        item.setAssignExpressions(assignExpressions);
        item.setCondition(condition);
        item.setCreatedDateTime(createdDateTme);
        item.setEntityName(entityName);

        return item;
    }

    /**
     * 执行本地同步操作
     * @param syncDefinition
     */
    public static ConsumptionResult consume(SyncDefinition syncDefinition) {
        // One result object is shared by all consumers, each adding to it in registration order;
        // with no consumers it comes back untouched.
        ConsumptionResult result = new ConsumptionResult();
        List<Consumer> consumers = SyncConfigurationContainer.getInstance().getConsumers();
        for (Consumer consumer : consumers) {
            consumer.consume(syncDefinition, result);
        }

        return result;
    }

    /**
     * 将查询的结果逐条插入到对应的本地数据库中去
     * @param entityName
     * @param selectResult
     */
    public static void persistSelectResult(String entityName, SelectResult selectResult) {
        // A null or empty row list means there is nothing to insert, and this is checked before
        // any configuration is read.
        if (selectResult.getRowResults() == null || selectResult.getRowResults().isEmpty()) {
            return;
        }

        /**
         * 查询实体配置
         */
        List<Mapping> mappings = SyncConfigurationContainer.getInstance().get(entityName);
        // Entities with no registered mapping are skipped silently.
        if (mappings == null || mappings.isEmpty()) {
            return;
        }

        Dialect dialect = SyncConfigurationContainer.getInstance().getDialect();
        List<Field> fields = selectResult.getFields();

        /**
         * 为每个映射项赋值
         */
        for (Mapping mapping : mappings) {
            FieldMapping fieldMapping = mapping.getFieldMapping();

            List<Integer> entityFieldIndexes = new ArrayList<>();
            List<String> entityFieldNames = new ArrayList<>();

            /**
             * 获取实体字段和与其字段对应的顺序
             */
            fieldMapping.getFieldNamesOfEntity().forEach(fieldName -> {
                // Matches each mapped entity field case-insensitively against the result columns,
                // keeping the first matching column index and that field's table column name in
                // parallel lists; fields with no column are dropped. For example, mapped fields
                // name, age against columns ID, AGE, NAME give indexes 2 then 1.
                for (int i=0;i<fields.size();i++) {
                    if (fieldName.equalsIgnoreCase(fields.get(i).getName())) {
                        entityFieldIndexes.add(i);
                        entityFieldNames.add(fieldMapping.getFieldNameOfTable(fieldName));
                        break;
                    }
                }
            });

            // Skips the table when no mapped field appears in the result, which also keeps the
            // comma trim below from cutting into the table name.
            if (!entityFieldIndexes.isEmpty()) {
                StringBuilder sqlInsert = new StringBuilder();
                sqlInsert.append("insert into ").append(dialect.openQuote()).
                        append(mapping.getTableName()).append(dialect.closeQuote());
                sqlInsert.append(" (");
                for (String entityFieldName : entityFieldNames) {
                    sqlInsert.append(dialect.openQuote());
                    sqlInsert.append(entityFieldName);
                    sqlInsert.append(dialect.closeQuote());
                    sqlInsert.append(",");
                }
                // Removes the comma after the last column name.
                sqlInsert.setLength(sqlInsert.length() - 1);
                sqlInsert.append(") ");

                sqlInsert.append("values (");
                // One insert runs per row for each mapping, each built on a fresh copy of the
                // shared column-list prefix so one row's placeholders never carry into the next.
                for (RowResult rowResult : selectResult.getRowResults()) {
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(sqlInsert);

                    List<SQLParameter> params = new ArrayList<>();
                    for (int i: entityFieldIndexes) {
                        // Placeholders are named after the result column, not the table column,
                        // and each SQLParameter carries that same name with the row's value at
                        // that index.
                        sb1.append(dialect.quoteParameter(fields.get(i).getName()));
                        params.add(new SQLParameter(fields.get(i).getName(), rowResult.getValues().get(i)));
                        sb1.append(",");
                        System.out.println("JJJJJ SQLParameter = " + fields.get(i).getName() + "->" +rowResult.getValues().get(i));
                    }
                    // Removes the trailing comma; at least one placeholder exists because
                    // entityFieldIndexes was checked to be non-empty.
                    sb1.setLength(sb1.length() - 1);
                    sb1.append(")");
                    System.out.println("JJJJJ sql = " + sb1);

                    /**
                     * 执行插入
                     */
                    SyncConfigurationContainer.getInstance().getSqlExecutor().executeSQL(sb1.toString(), params);
                }
            }
        }
    }
}
