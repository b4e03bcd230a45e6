// Stand-in for Minecraft's StreamCodec (the game is not served): writes and reads a value on a buffer.
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    void encode(B b, V v);

    V decode(B b);

    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> pisz, Function<B, V> czytaj) {
        return new StreamCodec<>() {
            @Override public void encode(B b, V v) { pisz.accept(b, v); }
            @Override public V decode(B b) { return czytaj.apply(b); }
        };
    }
}
