package com.lansavik.alexandria;

import com.lansavik.alexandria.data.CachedEntities;
import com.lansavik.alexandria.network.ClientUpdatePacket;
import com.lansavik.alexandria.network.PickupPacket;
import com.lansavik.alexandria.network.RequestUpdatePacket;
import com.lansavik.alexandria.registry.CommonRegistry;

import dev.architectury.event.events.common.LifecycleEvent;

import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.common.Mod;

/**
 * The mod's start, constructed by the loader. It registers the entity-data component, the packets
 * and the server hooks that load, save and clear the entity caches.
 */
@Mod(Alexandria.MOD_ID)
public class Alexandria {
    public static final String MOD_ID = "alexandria";
    /** The version stamped on the entity data of every stack written by this mod. */
    public static final String VERSION = "1.0.0";

    public Alexandria() {
        CommonRegistry.register();
        PickupPacket.register();
        RequestUpdatePacket.register();
        ClientUpdatePacket.register();

        LifecycleEvent.SERVER_STARTED.register(server -> CachedEntities.loadAll(server.getWorldPath(LevelResource.ROOT), server));
        LifecycleEvent.SERVER_STOPPING.register(server -> CachedEntities.saveAll(server.getWorldPath(LevelResource.ROOT)));
        LifecycleEvent.SERVER_STOPPED.register(server -> CachedEntities.clearData());
    }
}
