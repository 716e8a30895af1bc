/*
 * Checks how PIGS stores pigs on stacks and gets them back. The tests cover the round trip of
 * UUID, name and health; reuse of the built entity; refreshing of the hit entry and sweeping of
 * others; and the stack's own name overriding the stored one. They also cover setting and clearing
 * names, tags that give no entity, a client level that gets nothing yet asks the server, and
 * recreating saved stacks. Because calls is emptied just before the server starts, its first entry
 * is the load record and the hooks under test show up from index 1.
 */
package com.lansavik.alexandria.data;

import static org.junit.jupiter.api.Assertions.*;

import com.lansavik.alexandria.Alexandria;
import com.lansavik.alexandria.ModTest;
import com.lansavik.alexandria.registry.CommonRegistry;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class StackTest extends ModTest {
    /**
     * An empty lookup, passed whenever a stack is saved or recreated here.
     */
    static final HolderLookup.Provider PROVIDER = new HolderLookup.Provider() {};

    @Test
    void storedPigComesBackFromItsStack() {
        Pig pig = pig("Wilbur");
        ItemStack stack = stack(pig);
        Pig back = PIGS.getEntity(stack, level);
        assertEquals(pig.getUUID(), back.getUUID());
        assertEquals("Wilbur", back.getCustomName().getString());
        assertEquals(6, back.getHealth());
        // A second read returns the same instance, so the entity is built once for the entry and
        // then served from the cache.
        assertSame(back, PIGS.getEntity(stack, level));
    }

    @Test
    void hitRefreshesItsEntryAndSweepsExpiredOnes() {
        Pig pig = pig("Wilbur");
        ItemStack stack = stack(pig);
        EntityInfo<Pig> own = new EntityInfo<>(null);
        own.entity = pig;
        UUID expired = UUID.randomUUID();
        // Both entries are put in by hand: own holds the pig under its UUID, while the one under a
        // random UUID holds no entity.
        PIGS.cachedEntities.put(pig.getUUID(), own);
        PIGS.cachedEntities.put(expired, new EntityInfo<>(null));

        // Only own is hit through the stack, so the test expects it to be kept and the untouched
        // entry to be swept.
        assertSame(own, PIGS.getEntityInfo(stack, level));
        assertTrue(own.shouldKeep());
        assertFalse(PIGS.hasEntity(expired));
    }

    @Test
    void stackNameWinsOverTheDataName() {
        ItemStack stack = stack(pig("Wilbur"));
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("Babe"));
        assertEquals("Babe", PIGS.getEntity(stack, level).getCustomName().getString());
    }

    @Test
    void namesAreReadSetAndCleared() {
        Pig pig = pig("Wilbur");
        PIGS.cache(pig);
        PIGS.setEntityName(pig.getUUID(), "Babe");
        assertEquals("Babe", PIGS.getEntityName(pig.getUUID()).getString());
        // A name of only spaces counts as none: the custom name is cleared and the name falls back
        // to the type's, "pig".
        PIGS.setEntityName(pig.getUUID(), "  ");
        assertFalse(pig.hasCustomName());
        assertEquals("pig", PIGS.getEntityName(pig.getUUID()).getString());
    }

    @Test
    void unknownTypeOrRemovingGivesNoEntity() {
        Pig pig = pig("Wilbur");
        // removing is copied before unknown is changed, so it keeps the real entity type and
        // differs from a working tag only by the removing entry.
        CompoundTag unknown = EntityDataComponent.get(stack(pig), level).getTag(), removing = unknown.copy();
        // An id that names no registered entity type.
        unknown.putString("entity_type", "minecraft:unicorn");
        removing.putString("removing", "");
        assertNull(PIGS.createEntity(pig.getUUID(), unknown, level));
        assertNull(PIGS.createEntity(pig.getUUID(), removing, level));
    }

    @Test
    void clientLevelGetsNullAndAsksTheServer() {
        Pig pig = pig("Wilbur");
        // calls.get(0) is the load at start, so index 1 must be the UUID that the client's request
        // made the server send.
        assertNull(PIGS.getEntityInfo(stack(pig), server.connect().client.level()));
        assertEquals(pig.getUUID(), PIGS.calls.get(1));
    }

    @Test
    void savedStackOfAnOlderVersionIsUpdated() {
        ItemStack old = stack(pig("Wilbur"));
        CompoundTag tag = EntityDataComponent.get(old, level).getTag();
        // Keeps the tag but stamps "0.9.0", so only the version differs from Alexandria.VERSION,
        // "1.0.0", and recreating the stack is expected to update it.
        old.set(CommonRegistry.ENTITY_DATA_COMPONENT.get(), new EntityDataComponent(tag, "0.9.0"));

        ItemStack stack = PIGS.recreateItemStack(old.save(PROVIDER), PROVIDER, null);
        // calls.get(1) must be the recreated stack, showing that updateOldStack was called with it
        // right after the load record.
        assertEquals(List.of(stack), PIGS.calls.subList(1, 2));
        // The tag is unchanged because the recording hook did nothing, and
        // EntityDataComponent.update restamps the version as "1.0.0".
        assertEquals(new EntityDataComponent(tag, Alexandria.VERSION), EntityDataComponent.get(stack, level));
    }

    @Test
    void emptyStacksAndOtherItemsComeBackUnchanged() {
        // An empty tag gives an empty stack, while a pig item with no entity data still comes back
        // as an item.
        assertTrue(PIGS.recreateItemStack(new CompoundTag(), PROVIDER, level).isEmpty());
        assertFalse(PIGS.recreateItemStack(new ItemStack(PIG_ITEM.get()).save(PROVIDER), PROVIDER, level).isEmpty());

        ItemStack stick = new ItemStack(STICK.get());
        EntityDataComponent old = new EntityDataComponent(new CompoundTag(), "0.9.0");
        stick.set(CommonRegistry.ENTITY_DATA_COMPONENT.get(), old);
        // A stick is no LivingEntityItem, so the test expects its outdated data back as it was and
        // no hook call beyond the load, leaving calls with one entry.
        assertEquals(old, EntityDataComponent.get(PIGS.recreateItemStack(stick.save(PROVIDER), PROVIDER, level), level));
        assertEquals(1, PIGS.calls.size());
    }
}
