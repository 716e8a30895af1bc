/*
 * Gives each test class the mod started once, a recording pig cache and a fresh server. The static
 * block runs when the class is first initialised: it constructs the mod's start, registers PIGS
 * under "pigs" and then registers a pig item bound to PIGS and a plain stick. Before each test the
 * record of calls is emptied and a new server is created on the world folder and started; after
 * each test the server is stopped. PigCache replaces saving, loading and updating old stacks with
 * entries in calls, so tests can check which hooks ran and in what order.
 */
package com.lansavik.alexandria;

import com.lansavik.alexandria.data.CachedEntities;
import com.lansavik.alexandria.data.EntityInfo;
import com.lansavik.alexandria.items.LivingEntityItem;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** The mod started once as the loader does it, a cache, items and a server for each test. */
public abstract class ModTest {
    public static final PigCache PIGS = new PigCache();
    static final DeferredRegister<Item> ITEMS = DeferredRegister.create("testmod", Registries.ITEM);
    public static final RegistrySupplier<Item> PIG_ITEM = ITEMS.register("pig", () -> new LivingEntityItem(PIGS, new Item.Properties())),
            STICK = ITEMS.register("stick", () -> new Item(new Item.Properties()));
    static {
        // Registers the server hooks that call CachedEntities.loadAll at start and saveAll, then
        // clearData, at stop; StartTest expects these to reach PIGS.
        new Alexandria();
        CachedEntities.registerCache("pigs", PIGS);
        ITEMS.register();
    }
    protected MinecraftServer server;
    protected ServerLevel level;

    @BeforeEach
    void startServer() {
        // Cleared before the server starts, so the load record made at start is the first entry
        // and a test's own records begin at index 1.
        PIGS.calls.clear();
        server = new MinecraftServer(Path.of("world"));
        level = server.overworld();
        server.start();
    }

    @AfterEach
    void stopServer() { server.stop(); }

    protected Pig pig(String name) {
        Pig pig = EntityType.PIG.create(level);
        pig.setCustomName(Component.literal(name));
        pig.setHealth(6);
        return pig;
    }

    protected ItemStack stack(Pig pig) { return PIGS.createItemStack(pig, new ItemStack(PIG_ITEM.get())); }

    /** Records the hooks that the mod calls on a cache. */
    public static class PigCache extends CachedEntities<Pig, EntityInfo<Pig>> {
        public final List<Object> calls = new ArrayList<>();

        PigCache() { super(EntityInfo::new); }

        public String getKey() { return "pigs"; }

        /**
         * Records "save " followed by the path in place of writing anything; StartTest compares
         * these strings with the world root.
         */
        public void save(Path path) { calls.add("save " + path); }

        public void load(Path path, MinecraftServer server) { calls.add("load " + path); }

        /**
         * Records the stack and leaves it as it is, so StackTest can see that
         * EntityDataComponent.update still stamps the current version after this hook.
         */
        public void updateOldStack(ItemStack stack, Level level) { calls.add(stack); }

        /**
         * Records the requested UUID and still sends through the inherited method, so tests see
         * both the request and its answer.
         */
        public void sendCachedEntity(ServerPlayer player, UUID entityID) {
            calls.add(entityID);
            super.sendCachedEntity(player, entityID);
        }
    }
}
