// Stand-in for Minecraft's DataComponents.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class DataComponents {
    /**
     * No stream codec here, unlike Minecraft's, which syncs to clients.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = Registry.register(Registry.of(Registries.DATA_COMPONENT_TYPE), ResourceLocation.withDefaultNamespace("custom_name"),
            DataComponentType.<Component>builder().persistent(new Codec<>(Component::getString, name -> Component.literal((String) name))).build());
}
