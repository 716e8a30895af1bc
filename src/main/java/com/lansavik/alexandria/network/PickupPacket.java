package com.lansavik.alexandria.network;

import com.lansavik.alexandria.events.PlayerInteractEvent;

import dev.architectury.networking.NetworkManager;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A packet sent from the client to the server. When received, invokes a {@link PlayerInteractEvent}.
 */
public class PickupPacket<T extends LivingEntity> {
    private static final CustomPacketPayload.Type<PickupPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("alexandria", "input"));
    private static final StreamCodec<FriendlyByteBuf, PickupPayload> CODEC = StreamCodec.ofMember(PickupPacket::write, PickupPacket::read);

    public static void register() {
        // The receiver accepts this payload only from the client to the server.
        NetworkManager.registerReceiver(NetworkManager.c2s(), TYPE, CODEC, PickupPacket::receive);
    }

    private static void receive(PickupPayload payload, NetworkManager.PacketContext packetContext) {
        Player player = packetContext.getPlayer();
        UUID uuid = payload.uuid();
        // The client's distance is capped at the player's entity interaction range. For example, a
        // request for 20 with a range of 3 searches only 3 around the player.
        float distance = (float) Math.min(payload.distance(), player.entityInteractionRange());

        // The player's box grows by the distance on every side, and only an entity with the sent
        // UUID matches. If none is found in range, no event fires.
        player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(distance), livingEntity -> livingEntity.getUUID().equals(uuid))
                .stream().findAny().ifPresent(entity -> new PlayerInteractEvent<>(player.level(), player, entity, true).invoke());
    }

    @OnlyIn(Dist.CLIENT)
    public static void sendToServer(UUID uuid, float distance) {
        NetworkManager.sendToServer(new PickupPayload(uuid, distance));
    }

    /**
     * The field order here, UUID then float, must match read below, or the two fields would be
     * decoded wrongly.
     */
    private static void write(PickupPayload payload, FriendlyByteBuf buf) {
        buf.writeUUID(payload.uuid());
        buf.writeFloat(payload.distance());
    }

    private static PickupPayload read(FriendlyByteBuf buf) {
        UUID uuid = buf.readUUID();
        float distance = buf.readFloat();
        return new PickupPayload(uuid, distance);
    }

    /**
     * Identifies a living entity and how far around the interacting player to search for it
     * @param uuid The UUID of the entity that was interacted with
     * @param distance The radius around the player's bounding box to search in
     */
    public record PickupPayload(UUID uuid, float distance) implements CustomPacketPayload {
        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
