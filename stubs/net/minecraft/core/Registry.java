// Stand-in for Minecraft's Registry; the host keeps one per registry key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new HashMap<>();
    private final Map<ResourceLocation, T> values = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> of(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key, k -> new Registry<>());
    }

    /**
     * A repeated id silently replaces the entry here, unlike Minecraft, which rejects duplicate
     * keys.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.values.put(id, value);
        registry.keys.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) { return values.get(id); }

    public ResourceLocation getKey(T value) { return keys.get(value); }
}
