// Stand-in for Minecraft's RegistryFriendlyByteBuf (the game is not served): a FriendlyByteBuf that also carries registry access.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.HolderLookup;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf b, HolderLookup.Provider rej) { super(b); }
}
