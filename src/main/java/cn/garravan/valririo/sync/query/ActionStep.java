package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.entity.Entity;

/**
 * 操作步骤信息
 * 
 * @Param T 相应于本地数据实体类型
 * 
 */
public class ActionStep<T extends Entity> extends QueryStep<T> {
    /**
     * 删除数据操作
     */
    public final static String DELETE_ACTION_NAME = "delete";
    /**
     * 新增数据操作
     */
    public final static String INSERT_ACTION_NAME = "insert";
    /**
     * 查询操作的操作名称
     */
    public final static String SELECT_ACTION_NAME = "select";
    /**
     * 修改数据操纵
     */
    public final static String UPDATE_ACTION_NAME = "update";
    /**
     * 操作步骤中操作名称
     */
    private String actionName;
    /**
     * 操作步骤中本地实体类名称
     */
    private String entityName;

    /**
     * 获取操作步骤中数据的操作名称
     * 
     * @return
     */
    public String getActionName() {
        // Null until setActionName is called.
        return actionName;
    }

    /**
     * 获取操作步骤中操作的本地数据实体类型
     * 
     * @return
     */
    public String getEntityName() {
        return entityName;
    }

    /**
     * 设置操作步骤中数据的操作名称。{@link #DELETE_ACTION_NAME}, {@link #INSERT_ACTION_NAME},
     * {@link #SELECT_ACTION_NAME}, {@link #UPDATE_ACTION_NAME}四种类型之一
     * 
     * @param actionName
     */
    public void setActionName(String actionName) {
        // Any string is accepted; nothing here checks that it is one of the four action name
        // constants.
        this.actionName = actionName;
    }

    /**
     * 设置操作步骤中本地数据实体类型名称
     * 
     * @param entityName
     */
    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
