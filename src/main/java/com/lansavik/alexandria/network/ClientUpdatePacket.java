package com.lansavik.alexandria.network;

import com.lansavik.alexandria.data.CachedEntities;

import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A packet sent from the server to a client with a cached entity's data. An empty tag makes the
 * client drop the entity.
 */
public class ClientUpdatePacket {
    private static final CustomPacketPayload.Type<ClientUpdatePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("alexandria", "client_update"));
    private static final StreamCodec<FriendlyByteBuf, ClientUpdatePayload> CODEC = StreamCodec.ofMember(ClientUpdatePacket::write, ClientUpdatePacket::read);

    public static void register() {
        // A dedicated server has no client to receive it, so it only declares the payload.
        if (Platform.getEnvironment().toPlatform() == Dist.DEDICATED_SERVER) {
            NetworkManager.registerS2CPayloadType(TYPE, CODEC);
        } else {
            NetworkManager.registerReceiver(NetworkManager.s2c(), TYPE, CODEC, ClientUpdatePacket::receive);
        }
    }

    @OnlyIn(Dist.CLIENT)
    private static void receive(ClientUpdatePayload payload, NetworkManager.PacketContext packetContext) {
        CachedEntities<?, ?> cache = CachedEntities.getCache(payload.key());
        if (cache != null) {
            cache.receiveCachedEntity(payload.uuid(), payload.tag(), packetContext.getPlayer().level());
        }
    }

    public static void sendToPlayer(UUID uuid, CompoundTag tag, String key, ServerPlayer player) {
        NetworkManager.sendToPlayer(player, new ClientUpdatePayload(uuid, tag, key));
    }

    private static void write(ClientUpdatePayload payload, FriendlyByteBuf buf) {
        buf.writeUUID(payload.uuid());
        buf.writeNbt(payload.tag());
        buf.writeUtf(payload.key());
    }

    private static ClientUpdatePayload read(FriendlyByteBuf buf) {
        return new ClientUpdatePayload(buf.readUUID(), buf.readNbt(), buf.readUtf());
    }

    /**
     * A cached entity's data for a client.
     * @param uuid The UUID the entity is cached under
     * @param tag The entity info, as saved by EntityInfo.save
     * @param key The key of the cache that holds it
     */
    public record ClientUpdatePayload(UUID uuid, CompoundTag tag, String key) implements CustomPacketPayload {
        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
