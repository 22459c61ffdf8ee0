/*
 * Holds a version label and the ordered list of items built from step chains. buildSyncDefinition
 * adds to the list returned by the getter, so the list starts empty and must stay mutable.
 */
package cn.garravan.valririo.sync;

import java.util.ArrayList;
import java.util.List;

public class SyncDefinition {
    private String version;
    private List<SyncDefinitionItem> syncDefinitionItems = new ArrayList<>();

    public List<SyncDefinitionItem> getSyncDefinitionItems() {
        return syncDefinitionItems;
    }

    public String getVersion() {
        return version;
    }

    public void setSyncDefinitionItems(List<SyncDefinitionItem> syncDefinitionItems) {
        this.syncDefinitionItems = syncDefinitionItems;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
