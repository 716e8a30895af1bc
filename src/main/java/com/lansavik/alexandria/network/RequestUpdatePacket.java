package com.lansavik.alexandria.network;

import com.lansavik.alexandria.data.CachedEntities;

import dev.architectury.networking.NetworkManager;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A packet sent from a client to the server to ask for a cached entity, which the server answers
 * with a {@link ClientUpdatePacket}.
 */
public class RequestUpdatePacket {
    private static final CustomPacketPayload.Type<RequestUpdatePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("alexandria", "request_update"));
    private static final StreamCodec<FriendlyByteBuf, RequestUpdatePayload> CODEC = StreamCodec.ofMember(RequestUpdatePacket::write, RequestUpdatePacket::read);

    public static void register() {
        NetworkManager.registerReceiver(NetworkManager.c2s(), TYPE, CODEC, RequestUpdatePacket::receive);
    }

    private static void receive(RequestUpdatePayload payload, NetworkManager.PacketContext packetContext) {
        CachedEntities<?, ?> cache = CachedEntities.getCache(payload.key());
        if (cache != null) {
            cache.sendCachedEntity((ServerPlayer) packetContext.getPlayer(), payload.uuid());
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static void sendToServer(UUID uuid, String key) {
        NetworkManager.sendToServer(new RequestUpdatePayload(uuid, key));
    }

    private static void write(RequestUpdatePayload payload, FriendlyByteBuf buf) {
        buf.writeUUID(payload.uuid());
        buf.writeUtf(payload.key());
    }

    private static RequestUpdatePayload read(FriendlyByteBuf buf) {
        return new RequestUpdatePayload(buf.readUUID(), buf.readUtf());
    }

    /**
     * Names the cached entity a client asks for
     * @param uuid The UUID the entity is cached under
     * @param key The key of the cache that holds it
     */
    public record RequestUpdatePayload(UUID uuid, String key) implements CustomPacketPayload {
        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
