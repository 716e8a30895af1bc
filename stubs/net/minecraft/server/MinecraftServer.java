// Stand-in for Minecraft's MinecraftServer; start, stop and connect are the host's part.
package net.minecraft.server;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.networking.NetworkManager;
import java.nio.file.Path;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldFolder;
    private final ServerLevel overworld = new ServerLevel();

    public MinecraftServer(Path worldFolder) { this.worldFolder = worldFolder; }

    public ServerLevel overworld() { return overworld; }

    public Path getWorldPath(LevelResource resource) { return worldFolder.resolve(resource.id()); }

    /**
     * Only fires the event; the real server also loads worlds.
     */
    public void start() { LifecycleEvent.SERVER_STARTED.invoker().stateChanged(this); }

    public void stop() {
        LifecycleEvent.SERVER_STOPPING.invoker().stateChanged(this);
        LifecycleEvent.SERVER_STOPPED.invoker().stateChanged(this);
    }

    /**
     * Minecraft's server has no such method.
     */
    public ServerPlayer connect() {
        ServerPlayer player = new ServerPlayer(overworld);
        overworld.addFreshEntity(player);
        NetworkManager.connect(player);
        return player;
    }
}
