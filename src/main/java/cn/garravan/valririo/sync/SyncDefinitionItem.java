/*
 * Plain data record for one sync operation, filled by SyncService.buildSyncDefinitionItem from a
 * step chain. It holds the action word, the entity's simple name, the condition and assignment
 * expressions found in the chain, a creation time and a position number.
 */
package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.query.Condition;
import cn.garravan.valririo.sync.query.Expression;

import java.util.Date;
import java.util.List;

/**
 * 同步定义项
 */
public class SyncDefinitionItem {
    /**
     * 动作名称(insert,update,delete,select)
     */
    String actionName;

    /**
     * 赋值表达式
     */
    List<Expression> assignExpressions;

    /**
     * Stays null when the chain had no ConditionStep. If a chain holds several, the one nearest
     * the chain's start wins, because the backward walk sets it last.
     */
    Condition condition;

    /**
     * 创建时间
     */
    private Date createdDateTime;

    /**
     * 实体名
     */
    private String entityName;

    /**
     * 编号
     */
    private int id;

    /**
     * The paging bounds are boxed so null can mean unset; buildSyncDefinitionItem never sets them,
     * so items built from chains keep them null.
     */
    private Integer limitSize;
    private Integer limitStart;

    public String getActionName() {
        return actionName;
    }

    public List<Expression> getAssignExpressions() {
        return assignExpressions;
    }

    public Condition getCondition() {
        return condition;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * The id is the 1-based position that buildSyncDefinition assigns in argument order.
     */
    public int getId() {
        return id;
    }

    public Integer getLimitSize() {
        return limitSize;
    }

    public Integer getLimitStart() {
        return limitStart;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setAssignExpressions(List<Expression> assignExpressions) {
        this.assignExpressions = assignExpressions;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLimitSize(Integer limitSize) {
        this.limitSize = limitSize;
    }

    public void setLimitStart(Integer limitStart) {
        this.limitStart = limitStart;
    }
}
