// Stand-in for Minecraft's FriendlyByteBuf.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
    /**
     * Fixed at 64 KiB and never grows, unlike Minecraft's Netty-backed buffer; the first read
     * flips it to reading for good.
     */
    private final ByteBuffer buf = ByteBuffer.allocate(1 << 16);
    private boolean reading;

    private ByteBuffer in() {
        if (!reading) buf.flip();
        reading = true;
        return buf;
    }

    public void writeFloat(float value) { buf.putFloat(value); }

    public float readFloat() { return in().getFloat(); }

    public void writeUUID(UUID value) { buf.putLong(value.getMostSignificantBits()).putLong(value.getLeastSignificantBits()); }

    public UUID readUUID() { return new UUID(in().getLong(), buf.getLong()); }

    /**
     * Writes a four-byte length prefix, where Minecraft writes a VarInt and caps the length.
     */
    public void writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        buf.putInt(bytes.length).put(bytes);
    }

    public String readUtf() {
        byte[] bytes = new byte[in().getInt()];
        buf.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public void writeNbt(CompoundTag tag) {
        buf.putInt(tag.getAllKeys().size());
        for (String key : tag.getAllKeys()) {
            writeUtf(key);
            Object value = tag.get(key);
            buf.put((byte) (value instanceof CompoundTag ? 0 : value instanceof UUID ? 1 : value instanceof Float ? 2 : 3));
            if (value instanceof CompoundTag inner) writeNbt(inner);
            else if (value instanceof UUID uuid) writeUUID(uuid);
            else if (value instanceof Float number) writeFloat(number);
            else writeUtf((String) value);
        }
    }

    public CompoundTag readNbt() {
        CompoundTag tag = new CompoundTag();
        for (int size = in().getInt(); size > 0; size--) {
            String key = readUtf();
            switch (buf.get()) {
                case 0 -> tag.put(key, readNbt());
                case 1 -> tag.putUUID(key, readUUID());
                case 2 -> tag.putFloat(key, readFloat());
                default -> tag.putString(key, readUtf());
            }
        }
        return tag;
    }
}
