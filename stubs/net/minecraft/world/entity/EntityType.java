// Stand-in for Minecraft's EntityType.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Holds only the types declared here, pig and player, unlike Minecraft's full entity registry.
     */
    private static final Map<ResourceLocation, EntityType<?>> TYPES = new HashMap<>();
    public static final EntityType<Pig> PIG = new EntityType<>("pig", Pig::new);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null);
    private final ResourceLocation key;
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(String id, BiFunction<EntityType<T>, Level, T> factory) {
        this.key = ResourceLocation.withDefaultNamespace(id);
        this.factory = factory;
        TYPES.put(key, this);
    }

    public static Optional<EntityType<?>> byString(String id) { return Optional.ofNullable(TYPES.get(ResourceLocation.tryParse(id))); }

    public static ResourceLocation getKey(EntityType<?> type) { return type.key; }

    public T create(Level level) { return factory == null ? null : factory.apply(this, level); }
}
