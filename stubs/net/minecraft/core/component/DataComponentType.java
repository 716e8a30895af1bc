// Stand-in for Minecraft's DataComponentType.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * A record here; Minecraft's DataComponentType is an interface.
 */
public record DataComponentType<T>(Codec<T> codec, StreamCodec<? super FriendlyByteBuf, T> streamCodec) {
    public static <T> Builder<T> builder() { return new Builder<>(null, null); }

    public record Builder<T>(Codec<T> codec, StreamCodec<? super FriendlyByteBuf, T> streamCodec) {
        public Builder<T> persistent(Codec<T> codec) { return new Builder<>(codec, streamCodec); }

        public Builder<T> networkSynchronized(StreamCodec<? super FriendlyByteBuf, T> streamCodec) { return new Builder<>(codec, streamCodec); }

        public DataComponentType<T> build() { return new DataComponentType<>(codec, streamCodec); }
    }
}
