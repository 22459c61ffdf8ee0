/*
 * One handler of a sync definition, which reports into the ConsumptionResult it is given.
 */
package cn.garravan.valririo.sync.subscription;

import cn.garravan.valririo.sync.ConsumptionResult;
import cn.garravan.valririo.sync.SyncDefinition;

/**
 * 同步定义的消费者，由SyncService.consume依次调用
 */
public interface Consumer {

    void consume(SyncDefinition syncDefinition, ConsumptionResult result);
}
