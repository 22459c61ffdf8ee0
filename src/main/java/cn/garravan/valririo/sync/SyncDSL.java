/*
 * Starts each fluent chain that describes one sync operation on an entity class. Every entry point
 * builds an ActionStep that holds the action word and the class's simple name. It then links that
 * ActionStep as the predecessor of a new step for the action. SyncService.buildSyncDefinitionItem
 * later walks the chain backward through getPrev to recover the action, entity, condition and
 * assignments.
 */
package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.query.ActionStep;
import cn.garravan.valririo.sync.query.DeleteWhereStep;
import cn.garravan.valririo.sync.query.InsertFieldStep;
import cn.garravan.valririo.sync.query.SelectFieldStep;
import cn.garravan.valririo.sync.query.UpdateFieldStep;

public class SyncDSL {

    /**
     * 删除同步条件
     * @param entityClass
     * @param <T>
     * @return
     */
    public static <T extends Entity> DeleteWhereStep<T> delete(Class<T> entityClass) {

        ActionStep<T> actionStep = new ActionStep<T>();
        actionStep.setActionName("delete");
        // Only the simple name is stored, so two entity classes with the same simple name in
        // different packages get the same entity name and share mappings.
        actionStep.setEntityName(entityClass.getSimpleName());

        DeleteWhereStep<T> step = new DeleteWhereStep<>();
        // The returned step reaches its ActionStep only through getPrev, which is how the
        // definition builder finds the action and entity.
        step.setPrev(actionStep);

        return step;
    }

    /**
     * 新增同步条件
     * @param entityClass
     * @param <T>
     * @return
     */
    public static <T extends Entity> InsertFieldStep<T> insert(Class<T> entityClass) {
        ActionStep<T> actionStep = new ActionStep<T>();
        actionStep.setActionName("insert");
        actionStep.setEntityName(entityClass.getSimpleName());

        InsertFieldStep<T> step = new InsertFieldStep<>();
        step.setPrev(actionStep);

        return step;
    }

    /**
     * 查询同步条件
     * @param entityClass
     * @param <T>
     * @return
     */
    public static <T extends Entity> SelectFieldStep<T> select(Class<T> entityClass) {
        ActionStep<T> actionStep = new ActionStep<T>();
        actionStep.setActionName("select");
        actionStep.setEntityName(entityClass.getSimpleName());

        SelectFieldStep<T> step = new SelectFieldStep<>();
        step.setPrev(actionStep);

        return step;
    }

    /**
     * 修改同步条件
     * @param entityClass
     * @param <T>
     * @return
     */
    public static <T extends Entity> UpdateFieldStep<T> update(Class<T> entityClass) {
        ActionStep<T> actionStep = new ActionStep<T>();
        actionStep.setActionName("update");
        actionStep.setEntityName(entityClass.getSimpleName());

        UpdateFieldStep<T> step = new UpdateFieldStep<>();
        step.setPrev(actionStep);

        return step;
    }


}
