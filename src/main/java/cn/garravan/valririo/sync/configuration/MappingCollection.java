/*
 * Groups mappings by entity name, keeping each entity's mappings in the order added. get returns
 * null for an entity that was never added, and persistSelectResult treats that as nothing to do.
 */
package cn.garravan.valririo.sync.configuration;

import cn.garravan.valririo.sync.mapping.Mapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MappingCollection {
    private Map<String, List<Mapping>> entityNameAndMapping = new HashMap<>();

    public MappingCollection add(Mapping mapping) {
        // The first mapping for an entity creates its list, and later ones, duplicates included,
        // are appended to it.
        if (!entityNameAndMapping.containsKey(mapping.getEntityName())) {
            entityNameAndMapping.put(mapping.getEntityName(), new ArrayList<>());
        }
        entityNameAndMapping.get(mapping.getEntityName()).add(mapping);
        return this;
    }

    public List<Mapping> get(String entityName) {
        return entityNameAndMapping.get(entityName);
    }
}
