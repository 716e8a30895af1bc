package com.lansavik.alexandria.items;

import com.lansavik.alexandria.data.CachedEntities;

import net.minecraft.world.item.Item;

/**
 * An item whose stacks carry a living entity's data, kept in step with one cache.
 */
public class LivingEntityItem extends Item {
    private final CachedEntities<?, ?> cache;

    public LivingEntityItem(CachedEntities<?, ?> cache, Properties properties) {
        super(properties);
        this.cache = cache;
    }

    /**
     * @return the cache that this item's stacks belong to.
     */
    public CachedEntities<?, ?> getCache() {
        return this.cache;
    }
}
