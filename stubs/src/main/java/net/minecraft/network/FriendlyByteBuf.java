// Stand-in for Minecraft's FriendlyByteBuf (the game is not served): game types read and written straight through a netty ByteBuf, and, as in the game, a ByteBuf itself (Netty's SwappedByteBuf passes each call on; wider numbers go in swapped and come out the same way).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.SwappedByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf extends SwappedByteBuf {
    private final ByteBuf b;

    public FriendlyByteBuf(ByteBuf b) { super(b); this.b = b; }

    public void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            b.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        b.writeByte(v);
    }

    public int readVarInt() {
        int v = 0;
        for (int i = 0; ; i += 7) {
            if (i >= 35) throw new IllegalStateException("VarInt za długi");
            byte x = b.readByte();
            v |= (x & 0x7F) << i;
            if ((x & 0x80) == 0) return v;
        }
    }

    /** At most max chars, as UTF-8 bytes behind their VarInt length. */
    public void writeUtf(String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("Tekst za długi (" + s.length() + " > " + max + ")");
        byte[] d = s.getBytes(StandardCharsets.UTF_8);
        if (d.length > max * 3) throw new IllegalArgumentException("Tekst za długi w bajtach");
        writeVarInt(d.length);
        b.writeBytes(d);
    }

    public String readUtf(int max) {
        int n = readVarInt();
        if (n > max * 3 || n < 0) throw new IllegalStateException("Tekst za długi w bajtach: " + n);
        byte[] d = new byte[n];
        b.readBytes(d);
        String s = new String(d, StandardCharsets.UTF_8);
        if (s.length() > max) throw new IllegalStateException("Tekst za długi (" + s.length() + " > " + max + ")");
        return s;
    }

    public void writeBlockPos(BlockPos p) { b.writeLong(p.asLong()); }

    public BlockPos readBlockPos() {
        long v = b.readLong();
        return new BlockPos((int) (v >> 38), (int) (v << 52 >> 52), (int) (v << 26 >> 38));
    }
}
