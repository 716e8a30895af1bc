package com.lansavik.alexandria.events;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Fired when a player interacts with a living entity, such as when a client asks through a
 * PickupPacket to pick one up.
 */
public class PlayerInteractEvent<T extends LivingEntity> {
    /** Mods register their listeners here; each is called in the order it registered. */
    public static final Event<Listener> EVENT = EventFactory.createLoop();

    private final Level level;
    private final Player player;
    private final T entity;
    private final boolean pickup;

    public PlayerInteractEvent(Level level, Player player, T entity, boolean pickup) {
        this.level = level;
        this.player = player;
        this.entity = entity;
        this.pickup = pickup;
    }

    /** @return the level the interaction happened in. */
    public Level getLevel() {
        return this.level;
    }

    /** @return the interacting player. */
    public Player getPlayer() {
        return this.player;
    }

    /** @return the entity interacted with. */
    public T getEntity() {
        return this.entity;
    }

    /** @return if the player asked to pick the entity up. */
    public boolean isPickup() {
        return this.pickup;
    }

    /**
     * Hands this event to every registered listener.
     */
    public void invoke() {
        EVENT.invoker().onInteract(this);
    }

    /**
     * Receives player interactions with living entities.
     */
    public interface Listener {
        void onInteract(PlayerInteractEvent<?> event);
    }
}
