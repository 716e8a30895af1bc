// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;
    /**
     * There is no count, so save writes none, where Minecraft's stack saves a count beside id and
     * components.
     */
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) { this.item = item; }

    /**
     * Checks only for a missing item; Minecraft also treats air or a count of zero or less as
     * empty.
     */
    public boolean isEmpty() { return item == null; }

    public Item getItem() { return item; }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> void set(DataComponentType<? super T> type, T value) { components.put(type, value); }

    public Component getHoverName() { return has(DataComponents.CUSTOM_NAME) ? get(DataComponents.CUSTOM_NAME) : Component.literal(Registry.of(Registries.ITEM).getKey(item).getPath()); }

    @SuppressWarnings("unchecked")
    public CompoundTag save(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag(), saved = new CompoundTag();
        tag.putString("id", Registry.of(Registries.ITEM).getKey(item).toString());
        components.forEach((type, value) -> saved.put(Registry.of(Registries.DATA_COMPONENT_TYPE).getKey(type).toString(), ((Codec<Object>) type.codec()).encode().apply(value)));
        tag.put("components", saved);
        return tag;
    }

    public static ItemStack parseOptional(HolderLookup.Provider provider, CompoundTag tag) {
        Item item = Registry.of(Registries.ITEM).get(ResourceLocation.tryParse(tag.getString("id")));
        if (item == null) return EMPTY;
        ItemStack stack = new ItemStack(item);
        CompoundTag saved = tag.getCompound("components");
        for (String key : saved.getAllKeys()) {
            DataComponentType<?> type = Registry.of(Registries.DATA_COMPONENT_TYPE).get(ResourceLocation.tryParse(key));
            if (type != null) stack.components.put(type, type.codec().decode().apply(saved.get(key)));
        }
        return stack;
    }
}
