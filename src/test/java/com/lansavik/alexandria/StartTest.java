/*
 * Checks the mod's server hooks and the cache's bookkeeping by UUID. One test follows PIGS through
 * a server's start and stop, expecting one load and then one save at the world root and an empty
 * cache afterwards. The other checks registration under "pigs" and that a second pig sharing a
 * UUID reuses the existing entry.
 */
package com.lansavik.alexandria;

import static org.junit.jupiter.api.Assertions.*;

import com.lansavik.alexandria.data.CachedEntities;
import com.lansavik.alexandria.data.EntityInfo;
import java.util.List;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.Test;

class StartTest extends ModTest {
    @Test
    void serverHooksLoadSaveAndClearTheCaches() {
        String world = server.getWorldPath(LevelResource.ROOT).toString();
        Pig pig = pig("Wilbur");
        ItemStack stack = stack(pig);
        assertEquals(List.of("load " + world), PIGS.calls);
        // With a null level the test expects the pig rebuilt in the server's overworld.
        assertSame(level, PIGS.getEntity(stack, null).level());

        // Stopping fires the stopping hook, which saves, and then the stopped hook, which clears
        // the data, so afterwards the pig is gone and the stack gives no info.
        server.stop();
        assertEquals(List.of("load " + world, "save " + world), PIGS.calls);
        assertFalse(PIGS.hasEntity(pig.getUUID()));
        assertNull(PIGS.getEntityInfo(stack, null));
    }

    @Test
    void cachesAreRegisteredAndHoldEntitiesByUuid() {
        assertSame(PIGS, CachedEntities.getCache("pigs"));

        Pig pig = pig("Wilbur"), twin = pig("Twin");
        twin.setUUID(pig.getUUID());
        PIGS.cache(pig);
        EntityInfo<Pig> info = PIGS.getEntityInfo(pig.getUUID());
        // The twin has the same UUID, so the test expects the first EntityInfo to be kept with the
        // twin as its entity rather than a new entry being made.
        PIGS.cache(twin);
        assertSame(info, PIGS.getEntityInfo(pig.getUUID()));
        assertSame(twin, info.getEntity());

        PIGS.uncache(pig.getUUID(), level);
        assertFalse(PIGS.hasEntity(pig.getUUID()));
    }
}
