package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.entity.Entity;

/**
 * 删除步骤
 */
public class DeleteWhereStep<T extends Entity> extends QueryStep<T> {
}
