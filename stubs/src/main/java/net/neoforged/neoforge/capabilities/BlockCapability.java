// Stand-in for NeoForge's BlockCapability (NeoForge is not served): a capability with its providers per block entity type.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
    public final ResourceLocation nazwa;
    final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> dostawcy = new HashMap<>();

    BlockCapability(ResourceLocation nazwa) { this.nazwa = nazwa; }

    public T dla(BlockEntity be, C kontekst) {
        ICapabilityProvider<BlockEntity, C, T> d = dostawcy.get(be.getType());
        return d == null ? null : d.getCapability(be, kontekst);
    }
}
