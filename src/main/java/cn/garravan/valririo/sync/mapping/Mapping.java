/*
 * Holds the description that ties a local entity type to a database table: the entity name, the
 * table name, the field-to-column mapping, a table condition and a list of assignment expressions.
 * create() sets only the entity name. Each setter returns this, so the remaining parts can be
 * filled in with one chained call. Nothing is checked or derived, so every field except
 * assignExpressions stays null until it is set.
 */
package cn.garravan.valririo.sync.mapping;

import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.query.Condition;
import cn.garravan.valririo.sync.query.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述数据实体同本地数据库表的映射关系
 * 
 */
public class Mapping {
    /**
     * 创建Mapping的快捷方法，本地实体类类型
     * <p>
     * 返回相应实体类类型的Mapping参数对象
     * 
     * @param entityClass
     * @return
     */
    public static <T extends Entity> Mapping create(Class<T> entityClass) {
        Mapping mapping = new Mapping();
        // getSimpleName drops the package and any enclosing class, so com.example.User gives the
        // entity name "User" and Outer.Inner gives "Inner".
        mapping.setEntityName(entityClass.getSimpleName());
        return mapping;
    }

    /**
     * 字段赋值表达式列表
     */
    private List<Expression> assignExpressions = new ArrayList<Expression>();

    /**
     * 表影射实体名
     */
    private String entityName;

    /**
     * 字段的映射,ENTITY的Field -&gt;表的Column
     */
    private FieldMapping fieldMapping;

    /**
     * 表操作关联条件
     */
    private Condition tableCondition;
    /**
     * 表名称
     */
    private String tableName;

    public List<Expression> getAssignExpressions() {
        // Returns the live list, so callers can add expressions to it directly; after
        // setAssignExpressions(null) this returns null.
        return assignExpressions;
    }

    public String getEntityName() {
        return entityName;
    }

    public FieldMapping getFieldMapping() {
        return fieldMapping;
    }

    public Condition getTableCondition() {
        return tableCondition;
    }

    /**
     * 数据库表名
     * 
     * @return
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * 字段表达式列表
     * <p>
     * 本地表同相应云端数据库表/数据集的映射关系
     * <p>
     * 本级返回对象自身
     * 
     * @param assignExpressions
     * @return
     */
    public Mapping setAssignExpressions(List<Expression> assignExpressions) {
        // Stores the caller's list reference without copying it, so later changes to that list
        // show up here.
        this.assignExpressions = assignExpressions;
        return this;
    }

    /**
     * 实体名称
     * <p>
     * 返回对象自身
     * 
     * @param entityName
     * @return
     */
    public Mapping setEntityName(String entityName) {
        this.entityName = entityName;
        return this;
    }

    public Mapping setFieldMapping(FieldMapping fieldMapping) {
        this.fieldMapping = fieldMapping;
        return this;
    }

    /**
     * 本级返回对象自身
     * 
     * @param tableCondition
     * @return
     */
    public Mapping setTableCondition(Condition tableCondition) {
        this.tableCondition = tableCondition;
        return this;
    }

    /**
     * 设置数据库表名
     * <p>
     * 本级返回对象自身
     * 
     * @param tableName
     * @return
     */
    public Mapping setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }
}
