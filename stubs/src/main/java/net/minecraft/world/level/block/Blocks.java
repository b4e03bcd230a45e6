// Stand-in for Minecraft's Blocks (the game is not served): air, the empty block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block(BlockBehaviour.Properties.of());

    static { AIR.id = ResourceLocation.withDefaultNamespace("air"); }
}
