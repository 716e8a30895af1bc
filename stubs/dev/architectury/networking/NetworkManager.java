// Stand-in for Architectury's NetworkManager.
package dev.architectury.networking;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Delivers packets inside one process: send encodes the payload into a buffer, decodes it again
 * and calls the receiver for that side and type at once on the caller's thread, unlike
 * Architectury, which sends through the game's connection.
 */
public class NetworkManager {
    private static final Map<CustomPacketPayload.Type<?>, StreamCodec<? super FriendlyByteBuf, ?>> CODECS = new HashMap<>();
    private static final Map<List<Object>, NetworkReceiver<?>> RECEIVERS = new HashMap<>();
    private static ServerPlayer connected;

    public enum Side { S2C, C2S }

    /**
     * Offers only getPlayer; Architectury's PacketContext also has queue and getEnvironment, among
     * others.
     */
    public interface PacketContext {
        Player getPlayer();
    }

    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    public static Side c2s() { return Side.C2S; }

    public static Side s2c() { return Side.S2C; }

    public static <T extends CustomPacketPayload> void registerReceiver(Side side, CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        CODECS.put(type, codec);
        RECEIVERS.put(List.of(side, type), receiver);
    }

    public static <T extends CustomPacketPayload> void registerS2CPayloadType(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec) {
        CODECS.put(type, codec);
    }

    /** The host's part: the client of this process joins as the given player. */
    public static void connect(ServerPlayer player) { connected = player; }

    /**
     * The sender seen by the receiver is whichever player was last given to connect, and null
     * before any connect.
     */
    public static void sendToServer(CustomPacketPayload payload) { send(Side.C2S, payload, connected); }

    /**
     * The receiver gets player.client as the context's player.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { send(Side.S2C, payload, player.client); }

    @SuppressWarnings("unchecked")
    private static void send(Side side, CustomPacketPayload payload, Player player) {
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) CODECS.get(payload.type());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, payload);
        NetworkReceiver<CustomPacketPayload> receiver = (NetworkReceiver<CustomPacketPayload>) RECEIVERS.get(List.of(side, payload.type()));
        // Without a receiver for that side and type, the packet is dropped here, whereas
        // Architectury still sends it to the other end.
        if (receiver != null) receiver.receive(codec.decode(buf), () -> player);
    }
}
