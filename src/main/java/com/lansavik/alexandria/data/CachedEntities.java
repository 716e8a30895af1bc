package com.lansavik.alexandria.data;

import com.lansavik.alexandria.Alexandria;
import com.lansavik.alexandria.items.LivingEntityItem;
import com.lansavik.alexandria.network.ClientUpdatePacket;
import com.lansavik.alexandria.network.RequestUpdatePacket;
import com.lansavik.alexandria.registry.CommonRegistry;

import dev.architectury.platform.Platform;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/**
 * Holds live entities keyed by UUID, each with an info object that expires about a minute after it
 * is last used. Instances are shared through the static registry below.
 */
public class CachedEntities<L extends LivingEntity, E extends EntityInfo<L>> {

    /**
     * Keyed by the registration key passed to registerCache. The packets sent from this class
     * carry getKey() instead, so a subclass should return the same string from getKey.
     */
    private static final Map<String, CachedEntities<?, ?>> CACHES = new HashMap<>();

    protected TreeMap<UUID, E> cachedEntities = new TreeMap<>();
    protected Function<L, E> entityInfoFactory;
    /**
     * Shared by every cache. It is set by loadAll and cleared by clearData, and it stands in for a
     * null level in the methods below, which give up when it is unset.
     */
    protected static Level overworldLevel;

    public CachedEntities(Function<L, E> factory) {
        this.entityInfoFactory = factory;
    }

    /**
     * Retrieves the cache key for the entity type. Override this method to
     * provide a unique key for each entity type.
     *
     * @return The cache key
     */
    public String getKey() {
        return "";
    }

    /**
     * Loads entity-specific data from the tag for saving later on the component.
     * Override this method to customize which data is loaded.
     *
     * @param entity The entity being loaded.
     * @param tag    The tag containing the entity data.
     */
    protected void loadExtraData(L entity, CompoundTag tag) {}

    /**
     * If needed, fix the item stack using this method.
     *
     * @param stack the item stack to fix.
     * @param level the level being loaded.
     * @return the fixed item stack.
     */
    protected ItemStack fixIfNeeded(ItemStack stack, Level level) {
        return stack;
    }

    /**
     * If an update is needed, handle it here and use this to update the old item
     * stack.
     *
     * @param stack the item stack to update.
     * @param level the level being loaded.
     */
    public void updateOldStack(ItemStack stack, Level level) {
    }

    /**
     * Saves the cache to disk. Override this method to implement custom saving
     * logic.
     *
     * @param path The path to save the cache.
     */
    public void save(Path path) {
    }

    /**
     * Loads the cache from disk. Override this method to implement custom loading
     * logic.
     *
     * @param path   The path to load the cache from.
     * @param server The Minecraft server instance.
     */
    public void load(Path path, MinecraftServer server) {
    }

    /**
     * Caches an entity, or updates the cached info if it is already cached.
     *
     * @param entity The entity to cache.
     */
    public void cache(L entity) {
        UUID entityID = entity.getUUID();

        // An existing entry keeps its info object and expiry time; only the entity inside it is
        // swapped.
        if (this.cachedEntities.containsKey(entityID)) {
            this.cachedEntities.get(entityID).updateEntity(entity);
        } else {
            this.cachedEntities.put(entityID, this.createEntityInfo(entity));
        }
    }

    /**
     * Removes an entity from the cache.
     *
     * @param entityID The UUID of the entity to remove.
     */
    public void uncache(UUID entityID, @Nullable Level level) {
        // A remove packet is sent only when an entry was actually dropped, and never from the
        // client side.
        if (!this.cachedEntities.containsKey(entityID)) {
            return;
        }

        this.cachedEntities.remove(entityID);
        this.sendRemoveEntity(level, entityID);
    }

    /**
     * Creates an EntityInfo instance for the given entity.
     *
     * @param entity The entity.
     * @return The created EntityInfo instance.
     */
    public E createEntityInfo(L entity) {
        return this.entityInfoFactory.apply(entity);
    }

    /**
     * Retrieves the EntityInfo instance for the given entity cache ID.
     *
     * @param entityID The UUID of the entity.
     * @return The EntityInfo instance, or null if not found.
     */
    @Nullable
    public E getEntityInfo(UUID entityID) {
        if (!this.cachedEntities.containsKey(entityID)) {
            return null;
        }

        return this.cachedEntities.get(entityID);
    }

    /**
     * Retrieves the EntityInfo instance for the given item stack.
     *
     * @param stack The item stack.
     * @param level The level.
     * @return The EntityInfo instance, or null if not found.
     */
    @Nullable
    public E getEntityInfo(ItemStack stack, Level level) {
        if (level == null) {
            if (CachedEntities.overworldLevel == null) {
                return null;
            }
            level = CachedEntities.overworldLevel;
        }

        if (stack.isEmpty()) {
            return null;
        }

        stack = this.fixIfNeeded(stack, level);
        EntityDataComponent data = this.getData(stack, level);
        if (data == null) {
            return null;
        }

        CompoundTag tag = data.getTag();
        if (!tag.hasUUID("UUID")) {
            return null;
        }
        UUID entityID = tag.getUUID("UUID");

        // On a miss, the server builds the entity from the tag. A client only asks the server and
        // gets null until a reply is cached.
        if (!this.cachedEntities.containsKey(entityID)) {
            return this.createEntity(stack, tag, entityID, level);
        }

        // Refreshing this entry before the sweep keeps the requested entity from being evicted by
        // its own lookup.
        this.cleanup(entityID);
        return this.cachedEntities.get(entityID);
    }

    /**
     * Retrieves the living entity stored for the given item stack.
     *
     * @param stack The item stack.
     * @param level The level.
     * @return The living entity, or null if not found.
     */
    @Nullable
    public L getEntity(ItemStack stack, Level level) {
        EntityInfo<L> entityInfo = this.getEntityInfo(stack, level);
        if (entityInfo == null) {
            return null;
        }

        return entityInfo.getEntity();
    }

    /**
     * Retrieves the name of the cached entity if present.
     *
     * @param entityID The cache entity ID.
     * @return The name of the entity, or an empty component if not found.
     */
    public Component getEntityName(UUID entityID) {
        if (!this.cachedEntities.containsKey(entityID)) {
            return Component.empty();
        }

        // Only the client refreshes the timer when a name is read. The server keeps an entry alive
        // through getEntityInfo.
        if (Platform.getEnvironment().toPlatform() == Dist.CLIENT) {
            this.cachedEntities.get(entityID).updateTime();
        }

        return this.cachedEntities.get(entityID).getName();
    }

    /**
     * Sets a custom name for a cached entity if present.
     *
     * @param entityID   The cache entity ID.
     * @param entityName The custom name to set.
     */
    public void setEntityName(UUID entityID, String entityName) {
        if (!this.cachedEntities.containsKey(entityID)) {
            return;
        }

        this.cachedEntities.get(entityID).setName(entityName);
    }

    /**
     * Cleans up entities that should no longer be kept in memory.
     *
     * @param entityID The cache entity ID.
     */
    protected void cleanup(UUID entityID) {
        // The entry for entityID must exist, or get returns null and this throws.
        this.cachedEntities.get(entityID).updateTime();
        // Keys are collected first and removed afterwards, so the map is not changed while it is
        // being streamed.
        Set<UUID> clear = this.cachedEntities.entrySet().stream()
                .filter(entry -> !entry.getValue().shouldKeep())
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());

        this.cachedEntities.keySet().removeAll(clear);
    }

    /**
     * Creates a new entity from the given item stack and tag values.
     *
     * @param stack    The item stack.
     * @param tag      The tag containing the entity data.
     * @param entityID The cache entity ID.
     * @param level    The level.
     * @return The created entity, or null if none was made.
     */
    @Nullable
    public E createEntity(ItemStack stack, CompoundTag tag, UUID entityID, Level level) {
        if (level == null) {
            if (CachedEntities.overworldLevel == null) {
                return null;
            }
            level = CachedEntities.overworldLevel;
        }

        // Client levels never build entities locally. They request the data and rely on the
        // server's reply.
        if (!(level instanceof ServerLevel)) {
            this.requestUpdate(entityID);
            return null;
        }

        L entity = this.createEntity(entityID, tag, level);
        if (entity == null) {
            return null;
        }
        level.getProfiler().push("createEntity");

        // A custom name on the stack takes priority over any name stored in the tag.
        if (stack.has(DataComponents.CUSTOM_NAME)) {
            entity.setCustomName(stack.getHoverName());
        }

        this.cache(entity);
        level.getProfiler().pop();

        return this.cachedEntities.get(entityID);
    }

    /**
     * Creates a new entity from the given tag values.
     *
     * @param entityID The cache entity ID.
     * @param tag      The tag containing the entity data.
     * @param level    The level.
     * @return The created entity, or null if none was made.
     */
    @Nullable
    public L createEntity(UUID entityID, CompoundTag tag, Level level) {
        if (level == null) {
            if (CachedEntities.overworldLevel == null) {
                return null;
            }
            level = CachedEntities.overworldLevel;
        }

        // A tag that contains "removing" never yields an entity, whatever its value.
        if (tag.contains("removing")) {
            return null;
        }

        Optional<EntityType<?>> entityType = EntityType.byString(tag.getString("entity_type"));
        if (entityType.isEmpty()) {
            return null;
        }

        // This cast is unchecked, so a type that is not an L is not rejected here.
        L entity = (L) entityType.get().create(level);
        if (entity == null) {
            return null;
        }

        // Checks run on the fresh entity before any saved data is applied to it.
        if (!this.extraChecks(entity)) {
            return null;
        }

        entity.load(tag);
        entity.readAdditionalSaveData(tag);

        // Set after load, which reads the UUID from the tag, so the entity always matches its
        // cache key.
        entity.setUUID(entityID);
        this.loadExtraData(entity, tag);

        return entity;
    }

    /**
     * Performs additional checks on the entity based on the relevant mod entity restrictions.
     * 
     * @param entity The entity to check.
     * @return if the entity is allowed to be created.
     */
    protected boolean extraChecks(L entity) { return true; }

    /**
     * Sends a request to update the cache entity for the server.
     *
     * @param entityID The cache entity ID.
     */
    protected void requestUpdate(UUID entityID) {
        RequestUpdatePacket.sendToServer(entityID, this.getKey());
    }

    /**
     * Retrieves the EntityDataComponent for the given item stack being used to store the entity.
     *
     * @param stack The item stack.
     * @param level The level.
     * @return The EntityDataComponent, or null if not found.
     */
    @Nullable
    public EntityDataComponent getData(ItemStack stack, @Nullable Level level) {
        if (level == null) {
            if (CachedEntities.overworldLevel == null) {
                return null;
            }
            level = CachedEntities.overworldLevel;
        }

        stack = this.fixIfNeeded(stack, level);
        return EntityDataComponent.get(stack, level);
    }

    /**
     * Writes into the given stack and returns that same stack. The data is stamped with the
     * current mod version.
     */
    public ItemStack createItemStack(L entity, ItemStack stack) {
        // Save the entity to NBT.
        CompoundTag tag = new CompoundTag();
        // saveWithoutId leaves out the type id, so it is stored under entity_type, the key that
        // createEntity reads.
        entity.saveWithoutId(tag);
        tag.putString("entity_type", EntityType.getKey(entity.getType()).toString());

        // Create and set item data component.
        EntityDataComponent data = new EntityDataComponent(tag, Alexandria.VERSION);
        stack.set(CommonRegistry.ENTITY_DATA_COMPONENT.get(), data);

        // Set the stack's custom name if the entity has one.
        if (entity.hasCustomName()) {
            stack.set(DataComponents.CUSTOM_NAME, entity.getCustomName());
        }

        return stack;
    }

    /**
     * Recreates the item stack from the given tag values.
     *
     * @param tag      The tag containing the item stack.
     * @param provider The provider.
     * @param level    The level.
     * @return The recreated item stack.
     */
    public ItemStack recreateItemStack(CompoundTag tag, HolderLookup.Provider provider, @Nullable Level level) {
        // A tag that cannot be parsed gives an empty stack, which is returned unchanged.
        ItemStack stack = ItemStack.parseOptional(provider, tag);

        if (stack.isEmpty()) {
            return stack;
        }

        // Only living-entity items carry entity data that needs updating.
        if (!(stack.getItem() instanceof LivingEntityItem)) {
            return stack;
        }

        if (level == null) {
            if (CachedEntities.overworldLevel == null) {
                return stack;
            }
            level = CachedEntities.overworldLevel;
        }

        stack = this.fixIfNeeded(stack, level);
        EntityDataComponent data = EntityDataComponent.get(stack, level);
        if (data != null) {
            data.update(stack, level);
        }
        return stack;
    }

    /**
     * Sends the cached entity to all players.
     *
     * @param level    The level.
     * @param entityID The cache entity ID.
     */
    public void sendToAll(Level level, UUID entityID) {
        if (level == null) {
            if (CachedEntities.overworldLevel == null) {
                return;
            }
            level = CachedEntities.overworldLevel;
        }

        // Every player here is a ServerPlayer because client levels return earlier.
        if (level.isClientSide || !this.cachedEntities.containsKey(entityID)) {
            return;
        }

        level.players().forEach(player -> this.sendCachedEntity((ServerPlayer) player, entityID));
    }

    /**
     * Sends the cached entity to the specified player.
     *
     * @param player   The server player.
     * @param entityID The cache entity ID.
     */
    public void sendCachedEntity(ServerPlayer player, UUID entityID) {
        if (!this.cachedEntities.containsKey(entityID)) {
            return;
        }

        // EntityInfo.save adds entity_type, which the receiving EntityInfo.load needs to rebuild
        // the entity.
        ClientUpdatePacket.sendToPlayer(
            entityID, 
            this.cachedEntities.get(entityID).save(new CompoundTag()), 
            this.getKey(), 
            player
        );
    }

    /**
     * Receives the cached entity on the client and stores it under the entity ID.
     *
     * @param entityID     The entity ID.
     * @param tag          The tag containing the entity info.
     * @param level        The level.
     * @return true if the entity was successfully received and cached.
     */
    @OnlyIn(Dist.CLIENT)
    public boolean receiveCachedEntity(UUID entityID, CompoundTag tag, Level level) {
        if (tag == null) {
            this.cachedEntities.remove(entityID);
            return false;
        }

        // The factory has to accept null. The info starts with no entity and a zero time, and load
        // fills it in.
        E info = this.entityInfoFactory.apply(null);
        info.load(entityID, tag, level);

        // An empty tag, such as the one sent by sendRemoveEntity, has no entity_type. Load then
        // leaves the entity null, and the entry is removed here.
        if (info.getEntity() == null) {
            this.cachedEntities.remove(entityID);
            return false;
        }

        this.cachedEntities.put(entityID, info);
        return true;
    }

    /**
     * Sends a packet to remove the cached entity from all players.
     *
     * @param level    The level.
     * @param entityID The unique entity ID.
     */
    public void sendRemoveEntity(Level level, UUID entityID) {
        if (level == null) {
            if (CachedEntities.overworldLevel == null) {
                return;
            }
            level = CachedEntities.overworldLevel;
        }

        if (level.isClientSide) {
            return;
        }

        level.players().forEach(player -> 
            ClientUpdatePacket.sendToPlayer(entityID, new CompoundTag(), this.getKey(), (ServerPlayer) player)
        );
    }

    /**
     * Called on the client to remove the cached entity with the specified ID.
     *
     * @param entityID The unique entity ID.
     */
    @OnlyIn(Dist.CLIENT)
    public void receiveRemoveEntity(UUID entityID) {
        this.cachedEntities.remove(entityID);
    }

    /**
     * Checks if the entity is cached.
     *
     * @param uuid The unique entity ID.
     * @return true if the cache contains the entity.
     */
    public boolean hasEntity(UUID uuid) {
        return this.cachedEntities.containsKey(uuid);
    }

    /**
     * Registers a cache and returns it. The caches do not carry on when loading a new world.
     *
     * @param cacheKey the cache key.
     * @param cache the cache to register.
     * @return the registered cache.
     */
    public static <L extends LivingEntity, E extends EntityInfo<L>> CachedEntities<L, E> registerCache(String cacheKey, CachedEntities<L, E> cache) {
        // A second registration under the same key replaces the first.
        CACHES.put(cacheKey, cache);
        return cache;
    }

    /**
     * Clears all the data from all the caches.
     */
    public static void clearData() {
        // Entries do not survive into another world. Lookups without a level return null until
        // loadAll runs again.
        CACHES.forEach((type, cache) -> {
            cache.cachedEntities.clear();
            cache.cachedEntities = new TreeMap<>();
        });

        CachedEntities.overworldLevel = null;
    }

    /**
     * Gets a cache by its key.
     *
     * @param <L> The extended type of entity to be cache.
     * @param <E> The entity info to save for the cached entity.
     * @param cacheKey the cache key.
     * @return The cache instance, or null if not found.
     */
    public static <L extends LivingEntity, E extends EntityInfo<L>> CachedEntities<L, E> getCache(String cacheKey) {
        // The cast is unchecked. It returns null for an unknown key.
        return (CachedEntities<L, E>) CACHES.get(cacheKey);
    }

    /**
     * Saves all the caches to disk.
     *
     * @param path the path to save the cache.
     */
    public static void saveAll(Path path) {
        CACHES.forEach((type, cache) -> {
            cache.save(path);
        });
    }

    /**
     * Loads all the caches from disk.
     *
     * @param path the path to load the cache from.
     * @param server the minecraft server instance.
     */
    public static void loadAll(Path path, MinecraftServer server) {
        // This is set before any cache loads, so loading code can rely on the overworld fallback.
        CachedEntities.overworldLevel = server.overworld();
        CACHES.forEach((type, cache) -> {
            cache.load(path, server);
        });
    }
}
