package com.lansavik.alexandria.data;

import com.lansavik.alexandria.Alexandria;
import com.lansavik.alexandria.items.LivingEntityItem;
import com.lansavik.alexandria.registry.CommonRegistry;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The data component that stores an entity's saved tag on an item stack, stamped with the mod
 * version that wrote it.
 */
public record EntityDataComponent(CompoundTag tag, String version) {
    /** Saves the data with the stack, as {tag, version}. */
    public static final Codec<EntityDataComponent> CODEC = CompoundTag.CODEC.xmap(
            saved -> new EntityDataComponent(saved.getCompound("tag"), saved.getString("version")),
            data -> {
                CompoundTag saved = new CompoundTag();
                saved.put("tag", data.tag());
                saved.putString("version", data.version());
                return saved;
            });
    /** Sends the data to clients with the stack. */
    public static final StreamCodec<FriendlyByteBuf, EntityDataComponent> STREAM_CODEC = StreamCodec.ofMember(
            (data, buf) -> {
                buf.writeNbt(data.tag());
                buf.writeUtf(data.version());
            },
            buf -> new EntityDataComponent(buf.readNbt(), buf.readUtf()));

    /**
     * @return the entity's saved tag.
     */
    public CompoundTag getTag() {
        return this.tag;
    }

    /**
     * Retrieves the entity data stored on a stack.
     *
     * @param stack The item stack.
     * @param level The level.
     * @return The data, or null if the stack has none.
     */
    @Nullable
    public static EntityDataComponent get(ItemStack stack, Level level) {
        return stack.get(CommonRegistry.ENTITY_DATA_COMPONENT.get());
    }

    /**
     * Brings data written by another mod version up to date: the stack's cache updates it through
     * updateOldStack, and the data is then stamped with the current version.
     *
     * @param stack The item stack holding this data.
     * @param level The level being loaded.
     */
    public void update(ItemStack stack, Level level) {
        if (Alexandria.VERSION.equals(this.version)) {
            return;
        }

        if (stack.getItem() instanceof LivingEntityItem item) {
            item.getCache().updateOldStack(stack, level);
        }

        EntityDataComponent updated = get(stack, level);
        stack.set(CommonRegistry.ENTITY_DATA_COMPONENT.get(), new EntityDataComponent(updated.getTag(), Alexandria.VERSION));
    }
}
