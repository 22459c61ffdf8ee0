/*
 * Describes the generic type of a list of sync item execution results for Gson, as a TypeToken.
 */
package cn.valririo.www.net;

import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing records the full generic type in the superclass signature, so it survives erasure at
 * runtime.
 */
class SyncResultListToken extends
    TypeToken<List<SyncDefinitionItemExecuteResult>> {
  final SyncManager syncManager;

  SyncResultListToken(SyncManager syncManager) {
    this.syncManager = syncManager;
  }
}
