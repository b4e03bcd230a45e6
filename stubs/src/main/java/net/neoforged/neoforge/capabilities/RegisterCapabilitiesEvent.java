// Stand-in for NeoForge's RegisterCapabilitiesEvent (NeoForge is not served).
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> zdolnosc, BlockEntityType<BE> typ,
                                                                   ICapabilityProvider<? super BE, C, T> dostawca) {
        // Replaces an earlier provider, while NeoForge keeps all and tries each.
        zdolnosc.dostawcy.put(typ, (be, c) -> ((ICapabilityProvider<BlockEntity, C, T>) dostawca).getCapability(be, c));
    }
}
