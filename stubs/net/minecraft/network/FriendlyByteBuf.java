package net.minecraft.network;

import java.util.UUID;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's FriendlyByteBuf: UUIDs and VarInts on top of a netty ByteBuf. */
public class FriendlyByteBuf {
    /**
     * Wraps the buffer rather than extending ByteBuf as Minecraft's class does, so only the
     * methods below reach it.
     */
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0, shift = 0;
        byte b;
        do {
            if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    public boolean readBoolean() { return source.readBoolean(); }
    public ByteBuf writeBoolean(boolean v) { return source.writeBoolean(v); }
    public float readFloat() { return source.readFloat(); }
    public ByteBuf writeFloat(float v) { return source.writeFloat(v); }
    public byte readByte() { return source.readByte(); }
    public ByteBuf writeByte(int v) { return source.writeByte(v); }
    public int readInt() { return source.readInt(); }
    public ByteBuf writeInt(int v) { return source.writeInt(v); }

    /** Host side: bytes not yet read. */
    public int readableBytes() { return source.readableBytes(); }
}
