// Stand-in for Architectury's RegistrySupplier.
package dev.architectury.registry.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

/**
 * A class here; Architectury's RegistrySupplier is an interface.
 */
public class RegistrySupplier<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<? extends T> supplier;
    private T value;

    RegistrySupplier(ResourceLocation id, Supplier<? extends T> supplier) {
        this.id = id;
        this.supplier = supplier;
    }

    void registerIn(Registry<? super T> registry) {
        if (value == null) value = supplier.get();
        Registry.register(registry, id, value);
    }

    public T get() { return value; }
}
