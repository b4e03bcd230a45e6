/*
 * Holds the mod's deferred registers and, through them, holders for four hardware blocks, their
 * block items, two cable items, four block entity types, a seat entity type, three sound events
 * and a creative tab. Each holder stores only a supplier, which runs when its register fires
 * during registration. That is why block entity types and the tab can call KOMPUTER.get() and
 * similar inside their suppliers. Nothing here is registered until zarejestruj hooks the registers
 * to the mod bus, which the mod constructor does.
 */
package pl.valnovo.pc;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import pl.valnovo.pc.blok.EkranBE;
import pl.valnovo.pc.blok.EkranBlock;
import pl.valnovo.pc.blok.GlosnikBE;
import pl.valnovo.pc.blok.GlosnikBlock;
import pl.valnovo.pc.blok.KabelItem;
import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.blok.KomputerBlock;
import pl.valnovo.pc.blok.MonitorBE;
import pl.valnovo.pc.blok.MonitorBlock;
import pl.valnovo.pc.blok.Siedzisko;
import pl.valnovo.pc.blok.TypKabla;

/** Wszystkie rejestry moda: bloki, przedmioty, typy encji blokowych, typy encji, dźwięki, zakładka. */
public final class Rejestr {

    private Rejestr() {}

    /**
     * All registers use the mod id TacticalPC.MODID. Keep them
     * above the holder fields, because static fields initialize in order and those fields call
     * register on these.
     */
    private static final DeferredRegister.Blocks BLOKI = DeferredRegister.createBlocks(TacticalPC.MODID);
    private static final DeferredRegister.Items PRZEDMIOTY = DeferredRegister.createItems(TacticalPC.MODID);
    private static final DeferredRegister<BlockEntityType<?>> BE =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, TacticalPC.MODID);
    private static final DeferredRegister<EntityType<?>> BYTY =
            DeferredRegister.create(Registries.ENTITY_TYPE, TacticalPC.MODID);
    private static final DeferredRegister<SoundEvent> DZWIEKI =
            DeferredRegister.create(Registries.SOUND_EVENT, TacticalPC.MODID);
    private static final DeferredRegister<CreativeModeTab> ZAKLADKI =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, TacticalPC.MODID);

    /** Wspólne ustawienia bloczków sprzętu. */
    private static BlockBehaviour.Properties sprzet() {
        // Returns a new Properties object on each call, so a block that chains its own sound, as
        // GLOSNIK and EKRAN do, changes only its own copy. noOcclusion keeps these blocks from
        // hiding the faces of neighbouring blocks.
        return BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK)
                .strength(1.2f, 6f).sound(SoundType.METAL).noOcclusion();
    }

    // --- Bloki --------------------------------------------------------------

    public static final DeferredBlock<KomputerBlock> KOMPUTER =
            BLOKI.register("komputer", () -> new KomputerBlock(sprzet()));
    public static final DeferredBlock<MonitorBlock> MONITOR =
            BLOKI.register("monitor", () -> new MonitorBlock(sprzet()));
    /**
     * The later sound call replaces the METAL sound set in sprzet, so the speaker uses wood sounds
     * and the screen, below, uses glass.
     */
    public static final DeferredBlock<GlosnikBlock> GLOSNIK =
            BLOKI.register("glosnik", () -> new GlosnikBlock(sprzet().sound(SoundType.WOOD)));
    public static final DeferredBlock<EkranBlock> EKRAN =
            BLOKI.register("ekran", () -> new EkranBlock(sprzet().sound(SoundType.GLASS)));

    // --- Przedmioty ----------------------------------------------------------

    public static final DeferredItem<?> KOMPUTER_P = PRZEDMIOTY.registerSimpleBlockItem(KOMPUTER);
    /**
     * Simple block items take the block holder's registry name, so each item id matches its block
     * id.
     */
    public static final DeferredItem<?> MONITOR_P = PRZEDMIOTY.registerSimpleBlockItem(MONITOR);
    public static final DeferredItem<?> GLOSNIK_P = PRZEDMIOTY.registerSimpleBlockItem(GLOSNIK);
    public static final DeferredItem<?> EKRAN_P = PRZEDMIOTY.registerSimpleBlockItem(EKRAN);
    /**
     * Both cable items share one KabelItem class; the TypKabla value passed here is what tells
     * them apart, and stacks are capped at 16.
     */
    public static final DeferredItem<KabelItem> KABEL_HDMI =
            PRZEDMIOTY.register("kabel_hdmi", () -> new KabelItem(TypKabla.HDMI, new Item.Properties().stacksTo(16)));
    public static final DeferredItem<KabelItem> KABEL_AUDIO =
            PRZEDMIOTY.register("kabel_audio", () -> new KabelItem(TypKabla.AUDIO, new Item.Properties().stacksTo(16)));

    // --- Encje blokowe --------------------------------------------------------

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<KomputerBE>> KOMPUTER_BE =
            BE.register("komputer", () -> BlockEntityType.Builder.of(KomputerBE::new, KOMPUTER.get()).build(null));
    /**
     * Each type is built for exactly one block, and that block is read with get() inside the
     * supplier, so it is resolved only when block entity types register, not when this class
     * loads. Passing null to build means no data fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MonitorBE>> MONITOR_BE =
            BE.register("monitor", () -> BlockEntityType.Builder.of(MonitorBE::new, MONITOR.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GlosnikBE>> GLOSNIK_BE =
            BE.register("glosnik", () -> BlockEntityType.Builder.of(GlosnikBE::new, GLOSNIK.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EkranBE>> EKRAN_BE =
            BE.register("ekran", () -> BlockEntityType.Builder.of(EkranBE::new, EKRAN.get()).build(null));

    // --- Encje ---------------------------------------------------------------

    public static final DeferredHolder<EntityType<?>, EntityType<Siedzisko>> SIEDZISKO =
            BYTY.register("siedzisko", () -> EntityType.Builder.<Siedzisko>of(Siedzisko::new, MobCategory.MISC)
                    .sized(0.01f, 0.01f)
                    .passengerAttachments(0.45f)
                    .noSummon()
                    .clientTrackingRange(8)
                    .build("siedzisko"));

    // --- Dźwięki -------------------------------------------------------------

    public static final DeferredHolder<SoundEvent, SoundEvent> STRUMIEN = dzwiek("strumien");
    public static final DeferredHolder<SoundEvent, SoundEvent> START = dzwiek("start");
    public static final DeferredHolder<SoundEvent, SoundEvent> WYLACZ = dzwiek("wylacz");

    /**
     * Registers a sound under the given name and gives the event the id tacticalpc:name from
     * TacticalPC.id, so for example dzwiek("start") yields the id tacticalpc:start under the
     * registry name start. Variable range means the sound's audible distance scales with its
     * volume.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> dzwiek(String nazwa) {
        return DZWIEKI.register(nazwa, () -> SoundEvent.createVariableRangeEvent(TacticalPC.id(nazwa)));
    }

    // --- Zakładka ------------------------------------------------------------

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ZAKLADKA =
            ZAKLADKI.register("tacticalpc", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.tacticalpc"))
                    .icon(() -> new ItemStack(KOMPUTER.get()))
                    .displayItems((parametry, wyj) -> {
                        // The order of these accept calls is the order the items appear in the
                        // creative tab.
                        wyj.accept(KOMPUTER.get());
                        wyj.accept(MONITOR.get());
                        wyj.accept(GLOSNIK.get());
                        wyj.accept(EKRAN.get());
                        wyj.accept(KABEL_HDMI.get());
                        wyj.accept(KABEL_AUDIO.get());
                    })
                    .build());

    /** Podpina wszystkie rejestry do szyny modowej. */
    static void zarejestruj(IEventBus bus) {
        // Each register adds its own listener to the bus; any register not hooked here would have
        // its holders left unfilled.
        BLOKI.register(bus);
        PRZEDMIOTY.register(bus);
        BE.register(bus);
        BYTY.register(bus);
        DZWIEKI.register(bus);
        ZAKLADKI.register(bus);
    }
}
