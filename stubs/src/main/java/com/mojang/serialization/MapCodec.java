// Stand-in for Mojang's DataFixerUpper MapCodec (not served): a block codec that builds the block from its properties.
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<T> {
    public final Function<Object, T> tworca;

    public MapCodec(Function<Object, T> tworca) { this.tworca = tworca; }
}
