// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag {
    public static final Codec<CompoundTag> CODEC = new Codec<>(CompoundTag::copy, tag -> ((CompoundTag) tag).copy());
    /**
     * Values are plain Java objects here, not NBT tag objects as in Minecraft, so put accepts
     * anything.
     */
    private final Map<String, Object> tags = new HashMap<>();

    public Set<String> getAllKeys() { return tags.keySet(); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public Object get(String key) { return tags.get(key); }

    public void put(String key, Object value) { tags.put(key, value); }

    public void putString(String key, String value) { tags.put(key, value); }

    public String getString(String key) { return tags.get(key) instanceof String value ? value : ""; }

    public void putFloat(String key, float value) { tags.put(key, value); }

    public float getFloat(String key) { return tags.get(key) instanceof Float value ? value : 0; }

    public void putUUID(String key, UUID value) { tags.put(key, value); }

    public boolean hasUUID(String key) { return tags.get(key) instanceof UUID; }

    public UUID getUUID(String key) { return (UUID) tags.get(key); }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag value ? value : new CompoundTag(); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    public boolean equals(Object other) { return other instanceof CompoundTag tag && tags.equals(tag.tags); }

    public int hashCode() { return tags.hashCode(); }
}
