package com.lansavik.alexandria.registry;

import com.lansavik.alexandria.Alexandria;
import com.lansavik.alexandria.data.EntityDataComponent;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;

/**
 * Registers what the mod adds to the game's registries.
 */
public class CommonRegistry {
    private static final DeferredRegister<DataComponentType<?>> COMPONENTS = DeferredRegister.create(Alexandria.MOD_ID, Registries.DATA_COMPONENT_TYPE);

    /** The component that holds a stored entity on an item stack, alexandria:entity_data. */
    public static final RegistrySupplier<DataComponentType<EntityDataComponent>> ENTITY_DATA_COMPONENT = COMPONENTS.register("entity_data",
            () -> DataComponentType.<EntityDataComponent>builder().persistent(EntityDataComponent.CODEC).networkSynchronized(EntityDataComponent.STREAM_CODEC).build());

    /**
     * Puts the mod's entries into their registries. Called from the mod's start.
     */
    public static void register() {
        COMPONENTS.register();
    }
}
