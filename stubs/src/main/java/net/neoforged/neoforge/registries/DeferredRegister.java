// Stand-in for NeoForge's DeferredRegister (NeoForge is not served): entries made and bound to their holders when the host fires RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> klucz;
    private final String modid;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> wpisy = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> klucz, String modid) { this.klucz = klucz; this.modid = modid; }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> klucz, String modid) { return new DeferredRegister<>(klucz, modid); }
    public static Blocks createBlocks(String modid) { return new Blocks(modid); }
    public static Items createItems(String modid) { return new Items(modid); }

    /**
     * Unlike NeoForge, which throws on a name already used in this register or on any call after
     * RegisterEvent has fired, this stub checks neither and adds a new holder on each call.
     */
    public <I extends T> DeferredHolder<T, I> register(String nazwa, Supplier<? extends I> tworca) {
        return dodaj(new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(modid, nazwa)), tworca);
    }

    <H extends DeferredHolder<T, ? extends T>> H dodaj(H h, Supplier<? extends T> tworca) {
        wpisy.put(h, tworca);
        return h;
    }

    /**
     * Unlike NeoForge, which throws when a register is given to a second event bus, this stub adds
     * one more listener on each call.
     */
    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, e -> {
            if (!e.getRegistryKey().equals(klucz)) return;
            Registry<T> r = Registry.dla(klucz);
            wpisy.forEach((h, tworca) -> {
                T w = tworca.get();
                if (w instanceof Block b) b.id = h.getId();
                if (w instanceof Item i) i.id = h.getId();
                r.zarejestruj(h.getId(), w);
                ustaw(h, w);
            });
        });
    }

    @SuppressWarnings("unchecked")
    private static <R, I extends R> void ustaw(DeferredHolder<R, I> h, Object w) { h.wartosc = (I) w; }

    public static class Blocks extends DeferredRegister<Block> {
        Blocks(String modid) { super(Registries.BLOCK, modid); }

        @SuppressWarnings("unchecked")
        public <B extends Block> DeferredBlock<B> register(String nazwa, Supplier<? extends B> tworca) {
            return dodaj(new DeferredBlock<>(ResourceLocation.fromNamespaceAndPath(super.modid, nazwa)), tworca);
        }
    }

    public static class Items extends DeferredRegister<Item> {
        Items(String modid) { super(Registries.ITEM, modid); }

        public <I extends Item> DeferredItem<I> register(String nazwa, Supplier<? extends I> tworca) {
            return dodaj(new DeferredItem<>(ResourceLocation.fromNamespaceAndPath(super.modid, nazwa)), tworca);
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(DeferredHolder<Block, ? extends Block> blok) {
            return register(blok.getId().getPath(), () -> new BlockItem(blok.get(), new Item.Properties()));
        }
    }
}
