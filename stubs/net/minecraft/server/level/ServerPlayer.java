// Stand-in for Minecraft's ServerPlayer; the host gives it a twin player in a client level.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final Player client = new Player(new Level(true)) {};

    public ServerPlayer(ServerLevel level) {
        super(level);
        client.setUUID(getUUID());
    }
}
