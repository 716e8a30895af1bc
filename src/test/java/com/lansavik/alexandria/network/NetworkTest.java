/*
 * Runs the packets end to end through the in-process network with one connected player. Before
 * each test EVENTS is emptied, a player connects and a pig named Wilbur is added to the overworld.
 * The tests check that an entity sent from PIGS ends up in the client's level, that a client
 * request is answered and that a remove packet drops the entry. They also check that a key naming
 * no cache is ignored both ways, and that a pickup reaches listeners for the pig at x 2 but not at
 * x 10 or for an unknown UUID.
 */
package com.lansavik.alexandria.network;

import static org.junit.jupiter.api.Assertions.*;

import com.lansavik.alexandria.ModTest;
import com.lansavik.alexandria.events.PlayerInteractEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NetworkTest extends ModTest {
    static final List<PlayerInteractEvent<?>> EVENTS = new ArrayList<>();
    static {
        // Registered once for the class; the listener stays for the whole run, so EVENTS is
        // emptied before each test instead.
        PlayerInteractEvent.EVENT.register(EVENTS::add);
    }
    ServerPlayer player;
    Pig pig;

    @BeforeEach
    void connect() {
        EVENTS.clear();
        player = server.connect();
        pig = pig("Wilbur");
        level.addFreshEntity(pig);
    }

    /**
     * Reads whatever entity the cache now holds for the pig's UUID, which a received update
     * replaces with a client-side copy.
     */
    LivingEntity cached() { return PIGS.getEntityInfo(pig.getUUID()).getEntity(); }

    @Test
    void sentEntityArrivesInTheClientLevel() {
        PIGS.cache(pig);
        PIGS.sendToAll(level, pig.getUUID());
        // The cached entity now lives in the client's level, yet the same UUID and health 6 show
        // that the tag carried the pig over.
        assertSame(player.client.level(), cached().level());
        assertEquals(pig.getUUID(), cached().getUUID());
        assertEquals(6, cached().getHealth());
    }

    @Test
    void requestIsAnsweredByTheServer() {
        PIGS.cache(pig);
        RequestUpdatePacket.sendToServer(pig.getUUID(), "pigs");
        assertSame(player.client.level(), cached().level());
    }

    @Test
    void removePacketDropsTheEntry() {
        PIGS.cache(pig);
        PIGS.sendRemoveEntity(level, pig.getUUID());
        assertFalse(PIGS.hasEntity(pig.getUUID()));
    }

    @Test
    void keyOfNoCacheChangesNothing() {
        PIGS.cache(pig);
        // No cache is keyed "cows", so both receivers find nothing; with a matching key, the empty
        // tag would have dropped the pig.
        ClientUpdatePacket.sendToPlayer(pig.getUUID(), new CompoundTag(), "cows", player);
        RequestUpdatePacket.sendToServer(pig.getUUID(), "cows");
        assertSame(pig, cached());
        // Only the load record is present, so sendCachedEntity never ran for the "cows" request.
        assertEquals(1, PIGS.calls.size());
    }

    @Test
    void pickupReachesListenersForAnEntityInReach() {
        pig.setPos(2, 0, 0);
        PickupPacket.sendToServer(pig.getUUID(), 2);
        assertSame(pig, EVENTS.get(0).getEntity());
        assertSame(player, EVENTS.get(0).getPlayer());
    }

    @Test
    void pickupFindsNothingOutOfReachOrUnknown() {
        pig.setPos(10, 0, 0);
        PickupPacket.sendToServer(pig.getUUID(), 20);
        // A random UUID matches no entity, so no event is expected for it either.
        PickupPacket.sendToServer(UUID.randomUUID(), 2);
        assertTrue(EVENTS.isEmpty());
    }
}
