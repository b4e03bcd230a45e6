// Przykładowy gospodarz (stand-in for the game that loads the mod): builds the mod as the game does, then plays one player's commands, one a line, and prints what the player sees and hears.
package gospodarz;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.configuration.ServerConfigurationPacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterConfigurationTasksEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Gospodarz {
    private static final UUID ID_GRACZA = UUID.fromString("00000000-0000-4000-8000-000000000001");
    private static final Map<String, Integer> KLAWISZE = Map.ofEntries(Map.entry("enter", 257), Map.entry("esc", 256),
            Map.entry("backspace", 259), Map.entry("tab", 258), Map.entry("spacja", 32), Map.entry("lewo", 263),
            Map.entry("prawo", 262), Map.entry("gora", 265), Map.entry("dol", 264));

    private final PrintStream wy;
    private final Path katalog;
    private final boolean zdalny;
    private final IEventBus szynaModu = BusBuilder.builder().build();
    public final Minecraft mc = Minecraft.getInstance();
    public MinecraftServer serwer;
    public ServerLevel swiat;
    public ServerPlayer gracz;
    private ModContainer kontener;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderery = new HashMap<>();
    /** The save: block states, block entity data and the player's data. */
    private final Map<BlockPos, BlockState> zapisBloki = new HashMap<>();
    private final Map<BlockPos, CompoundTag> zapisEncje = new HashMap<>();
    private final List<Entity> zapisByty = new ArrayList<>();
    private CompoundTag zapisGracza = new CompoundTag();
    private long zapisCzasu;
    /** Cables of another mod: FE pushed into a block each tick, for a number of ticks. */
    private final Map<BlockPos, int[]> zasilacze = new HashMap<>();
    private Screen poprzedniEkran;
    private final double[] mysz = {0, 0};
    private long nastepnyTik;

    public Gospodarz(Path mod, Path katalog, boolean zdalny, PrintStream wy) throws Exception {
        this.wy = wy;
        this.katalog = katalog;
        this.zdalny = zdalny;
        zaladujMod(mod);
        serwer = new MinecraftServer();
        swiat = new ServerLevel(serwer, Level.OVERWORLD);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(serwer));
    }

    public static void main(String[] a) throws Exception {
        Gospodarz g = new Gospodarz(Path.of(a.length > 0 ? a[0] : "target/tacticalpc-1.0.0.jar"),
                Path.of(a.length > 1 ? a[1] : "run"), Boolean.getBoolean("gospodarz.zdalny"), System.out);
        if (g.serwer.zatrzymany() || !g.zaloguj()) {
            g.zakoncz();
            return;
        }
        BufferedReader we = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String linia; !g.serwer.zatrzymany() && (linia = we.readLine()) != null; ) {
            if (linia.isBlank() || linia.startsWith("#")) continue;
            g.wy.println("> " + linia);
            try {
                if (!g.polecenie(linia.strip())) break;
            } catch (RuntimeException e) {
                g.wy.println("błąd polecenia: " + e);
            }
        }
        g.zakoncz();
    }

    // ── Loading, in the game's order ─────────────────────────────────

    private void zaladujMod(Path mod) throws Exception {
        List<Class<?>> klasy = new ArrayList<>();
        for (String nazwa : nazwyKlas(mod)) klasy.add(Class.forName(nazwa, false, Gospodarz.class.getClassLoader()));
        for (Class<?> k : klasy) {
            Mod m = k.getAnnotation(Mod.class);
            // Only a constructor taking (IEventBus, ModContainer) is looked up; the NeoForge
            // loader also accepts other combinations of IEventBus, ModContainer and Dist.
            if (m != null) k.getConstructor(IEventBus.class, ModContainer.class).newInstance(szynaModu, kontener = new ModContainer(m.value()));
        }
        for (Class<?> k : klasy) {
            EventBusSubscriber s = k.getAnnotation(EventBusSubscriber.class);
            if (s != null && List.of(s.value()).contains(Dist.CLIENT)) {
                (s.bus() == EventBusSubscriber.Bus.MOD ? szynaModu : NeoForge.EVENT_BUS).register(k);
            }
        }
        // RegisterEvent is posted for these six registries only, while the game posts one for
        // every registry.
        for (var r : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.ENTITY_TYPE,
                Registries.SOUND_EVENT, Registries.CREATIVE_MODE_TAB)) {
            szynaModu.post(new RegisterEvent(r));
        }
        szynaModu.post(new RegisterCapabilitiesEvent());
        szynaModu.post(new RegisterPayloadHandlersEvent());
        var renderer = szynaModu.post(new EntityRenderersEvent.RegisterRenderers());
        var ctx = new BlockEntityRendererProvider.Context(mc.font);
        renderer.bloki.forEach((typ, p) -> renderery.put(typ, p.create(ctx)));
        Files.createDirectories(katalog.resolve("config"));
        // Every config type is read from the config folder at load; NeoForge reads SERVER configs
        // from the world's serverconfig folder when a server starts.
        kontener.konfigi.forEach((typ, spec) -> spec.wczytaj(katalog.resolve("config").resolve(kontener.plikKonfigu(typ))));
    }

    /** The classes in the mod's jar (or class folder), as the loader scans them. */
    private static List<String> nazwyKlas(Path mod) throws IOException {
        List<String> pliki = new ArrayList<>();
        if (Files.isDirectory(mod)) {
            try (Stream<Path> s = Files.walk(mod)) {
                s.map(p -> mod.relativize(p).toString().replace('\\', '/')).forEach(pliki::add);
            }
        } else {
            try (ZipFile z = new ZipFile(mod.toFile())) {
                z.stream().forEach(w -> pliki.add(w.getName()));
            }
        }
        List<String> klasy = new ArrayList<>();
        for (String p : pliki) if (p.endsWith(".class")) klasy.add(p.substring(0, p.length() - 6).replace('/', '.'));
        return klasy;
    }

    // ── Joining and leaving ──────────────────────────────────────────

    /** The configuration phase, then the login; false when the player was disconnected. */
    public boolean zaloguj() {
        Set<ResourceLocation> kanaly = new HashSet<>(PayloadRegistrar.DO_SERWERA.keySet());
        kanaly.addAll(PayloadRegistrar.DO_KLIENTA.keySet());
        var sluchacz = new ServerConfigurationPacketListener(new Connection(!zdalny, kanaly));
        szynaModu.post(new RegisterConfigurationTasksEvent(sluchacz));
        if (sluchacz.powod != null) {
            wy.println("[rozłączono] " + sluchacz.powod.zKolorami());
            return false;
        }
        GameProfile profil = new GameProfile(ID_GRACZA, "Gracz");
        gracz = new ServerPlayer(serwer, swiat, profil);
        gracz.setPersistentData(zapisGracza.copy());
        mc.level = new ClientLevel(Level.OVERWORLD);
        mc.player = new LocalPlayer(mc.level, profil);
        idz(0.5, 64, 0.5);
        swiat.zmienione.addAll(swiat.blockEntities().keySet());
        PacketDistributor.graczKlienta = gracz;
        PacketDistributor.graczLokalny = mc.player;
        PacketDistributor.zdalny = zdalny;
        synchronizujKlienta();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(gracz));
        wypisz();
        return true;
    }

    public void wyloguj() {
        mc.setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.getSoundManager().stopAll();
        zapisGracza = gracz.getPersistentData().copy();
        gracz.stopRiding();
        gracz.rozlacz();
        mc.level = null;
        mc.player = null;
        wypisz();
    }

    public void zakoncz() {
        if (gracz != null && !gracz.hasDisconnected()) wyloguj();
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        wy.println("[serwer] zatrzymany");
    }

    // ── Commands ─────────────────────────────────────────────────────

    /** One line of input; false ends the session. */
    public boolean polecenie(String linia) throws RuntimeException {
        String[] a = linia.split("\\s+");
        switch (a[0]) {
            case "postaw" -> postaw(blok(a[1]), poz(a, 2), a.length > 5 ? Direction.valueOf(a[5].toUpperCase()) : null);
            case "trzymaj" -> trzymaj(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
            // Only instabuild changes, while the game's game-mode switch also sets flying,
            // invulnerability and building abilities.
            case "tryb" -> gracz.getAbilities().instabuild = mc.player.getAbilities().instabuild = a[1].startsWith("kreat");
            case "ekwipunek" -> gracz.getInventory().items.stream().filter(s -> !s.isEmpty()).forEach(s -> wy.println("  " + s));
            case "zakladka" -> zakladka();
            case "uzyj" -> uzyj(poz(a, 1), a.length > 4 && a[4].equals("shift"));
            case "zniszcz" -> zniszcz(poz(a, 1));
            case "prad" -> {
                BlockPos p = poz(a, 1);
                int ile = Integer.parseInt(a[4]);
                IEnergyStorage e = swiat.getCapability(Capabilities.EnergyStorage.BLOCK, p, Direction.UP);
                wy.println(e == null ? "  ten blok nie przyjmuje prądu" : "  przyjęto " + e.receiveEnergy(ile, false)
                        + " FE, jest " + e.getEnergyStored() + " FE");
                if (e != null && a.length > 5) zasilacze.put(p, new int[]{ile, Integer.parseInt(a[5]) - 1});
            }
            case "idz" -> idz(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "tiki" -> tiki(Integer.parseInt(a[1]));
            case "klik", "ciagnij", "pusc" -> mysz(a[0], Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "kolko" -> ekran().mouseScrolled(0, 0, 0, Double.parseDouble(a[1]));
            case "pisz" -> {
                for (char c : linia.substring(5).toCharArray()) {
                    // Letters, digits and space map to their GLFW key codes (upper-case ASCII,
                    // 32). Any other character is sent as key 0, where the game sends the real
                    // key.
                    ekran().keyPressed(Character.isLetterOrDigit(c) || c == ' ' ? Character.toUpperCase(c) : 0, 0, 0);
                    if (mc.screen != null) mc.screen.charTyped(c, 0);
                }
            }
            case "klawisz" -> klawisz(a[1]);
            case "schowek" -> mc.keyboardHandler.setClipboard(linia.substring(8));
            case "ekran" -> drukuj(klatka());
            case "rysuj" -> drukuj(rysuj(mc.level.getBlockEntity(poz(a, 1))));
            case "zapisz" -> zapisz();
            case "wczytaj" -> wczytaj();
            case "wyloguj" -> wyloguj();
            case "zaloguj" -> zaloguj();
            case "koniec" -> { return false; }
            default -> wy.println("  nieznane polecenie: " + a[0]);
        }
        wypisz();
        return true;
    }

    private static BlockPos poz(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static Block blok(String nazwa) {
        Block b = Registry.dla(Registries.BLOCK).get(ResourceLocation.fromNamespaceAndPath("tacticalpc", nazwa));
        if (b == null) throw new IllegalArgumentException("nie ma bloku " + nazwa);
        return b;
    }

    private Screen ekran() {
        if (mc.screen == null) throw new IllegalStateException("żaden ekran nie jest otwarty");
        return mc.screen;
    }

    public void idz(double x, double y, double z) {
        gracz.setPos(x, y, z);
        if (mc.player != null) mc.player.setPos(x, y, z);
    }

    /** Placing from the player's hand: the front from the player's look (or the side given), against the first neighbour there is. */
    public void postaw(Block b, BlockPos pos, Direction przod) {
        // The block is placed against the first non-air neighbour in this order, not against the
        // face the player aims at as in the game.
        Direction sciana = Direction.UP;
        for (Direction d : List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP)) {
            if (!swiat.getBlockState(pos.relative(d)).is(Blocks.AIR)) { sciana = d.getOpposite(); break; }
        }
        Direction patrzy = przod != null ? przod.getOpposite() : kierunekPatrzenia(pos);
        BlockHitResult traf = new BlockHitResult(pos.getCenter(), sciana, pos, false);
        BlockState s = b.getStateForPlacement(new BlockPlaceContext(swiat, gracz, new ItemStack(b), traf, patrzy));
        swiat.setBlock(pos, s, 3);
        synchronizujKlienta();
    }

    /**
     * Facing comes from the player's horizontal offset to the block, not from the player's look
     * rotation as in the game.
     */
    private Direction kierunekPatrzenia(BlockPos pos) {
        double dx = pos.getX() + 0.5 - gracz.getX(), dz = pos.getZ() + 0.5 - gracz.getZ();
        return Math.abs(dx) > Math.abs(dz) ? (dx > 0 ? Direction.EAST : Direction.WEST) : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
    }

    private void trzymaj(String nazwa, int ile) {
        Item i = nazwa.equals("nic") ? null : Registry.dla(Registries.ITEM).get(ResourceLocation.fromNamespaceAndPath("tacticalpc", nazwa));
        if (i == null && !nazwa.equals("nic")) throw new IllegalArgumentException("nie ma przedmiotu " + nazwa);
        ItemStack s = i == null ? ItemStack.EMPTY : new ItemStack(i, ile);
        gracz.getInventory().items.set(gracz.getInventory().selected, s);
        mc.player.getInventory().items.set(mc.player.getInventory().selected, s.copy());
    }

    private void zakladka() {
        for (CreativeModeTab t : Registry.dla(Registries.CREATIVE_MODE_TAB).wpisy.values()) {
            wy.println("  [" + t.getDisplayName().getString() + "]");
            for (ItemStack s : t.getDisplayItems()) {
                List<Component> linie = new ArrayList<>();
                s.getItem().appendHoverText(s, Item.TooltipContext.EMPTY, linie, TooltipFlag.NORMAL);
                wy.println("  " + Component.translatable(s.getItem().getDescriptionId()).getString()
                        + (linie.isEmpty() ? "" : " — " + String.join(" / ", linie.stream().map(Component::getString).toList())));
            }
        }
    }

    /** A right click: on the client, then on the server, as the game does. */
    public void uzyj(BlockPos pos, boolean shift) {
        gracz.setShiftKeyDown(shift);
        mc.player.setShiftKeyDown(shift);
        BlockHitResult traf = new BlockHitResult(pos.getCenter(), Direction.UP, pos, false);
        InteractionResult k = kliknij(mc.level, mc.player, traf);
        InteractionResult s = kliknij(swiat, gracz, traf);
        wy.println("  klient: " + k + ", serwer: " + s);
        gracz.setShiftKeyDown(false);
        mc.player.setShiftKeyDown(false);
        synchronizujKlienta();
    }

    private static InteractionResult kliknij(Level poziom, Player p, BlockHitResult traf) {
        ItemStack stos = p.getMainHandItem();
        BlockState stan = poziom.getBlockState(traf.getBlockPos());
        // Only the main hand is used. The game also counts the off hand when deciding whether
        // sneaking skips the block, and tries the off hand when the main hand passes.
        if (!(p.isShiftKeyDown() && !stos.isEmpty())) {
            ItemInteractionResult r = stan.useItemOn(stos, poziom, p, InteractionHand.MAIN_HAND, traf);
            if (r.result().consumesAction()) return r.result();
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult r2 = stan.useWithoutItem(poziom, p, traf);
                if (r2.consumesAction()) return r2;
            }
        }
        return stos.isEmpty() ? InteractionResult.PASS
                : stos.getItem().useOn(new UseOnContext(poziom, p, InteractionHand.MAIN_HAND, stos, traf));
    }

    /** Breaking: the block goes, and in survival it drops its own item. */
    public void zniszcz(BlockPos pos) {
        Block b = swiat.getBlockState(pos).getBlock();
        swiat.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        // Drops the block's own item, where the game rolls the block's loot table.
        if (!gracz.getAbilities().instabuild && b.asItem() != null) Block.popResource(swiat, pos, new ItemStack(b));
        synchronizujKlienta();
    }

    // ── Ticks ────────────────────────────────────────────────────────

    /** N ticks at 20 a second: the server, its handed-in tasks and the copy to the client, then the client. */
    public void tiki(int n) {
        for (int i = 0; i < n && !serwer.zatrzymany(); i++) {
            long teraz = System.nanoTime();
            if (nastepnyTik > teraz) {
                try {
                    Thread.sleep((nastepnyTik - teraz) / 1_000_000, (int) ((nastepnyTik - teraz) % 1_000_000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            nastepnyTik = Math.max(teraz, nastepnyTik) + 50_000_000L;
            zasilacze.entrySet().removeIf(z -> {
                IEnergyStorage e = swiat.getCapability(Capabilities.EnergyStorage.BLOCK, z.getKey(), Direction.UP);
                if (e != null) e.receiveEnergy(z.getValue()[0], false);
                return e == null || --z.getValue()[1] <= 0;
            });
            swiat.tick();
            serwer.wykonajZadania();
            synchronizujKlienta();
            if (mc.level == null) continue;
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            if (mc.screen != null) mc.screen.tick();
            mc.getSoundManager().tick();
            klatka();
            wypisz();
        }
    }

    /** Block changes and update data copied from the server's level to the client's (an empty data packet is skipped, as the game's client does), and the player's inventory. */
    public void synchronizujKlienta() {
        serwer.wykonajZadania();
        if (mc.level == null) return;
        mc.level.setGameTime(swiat.getGameTime());
        for (BlockPos p : List.copyOf(swiat.zmienione)) {
            mc.level.setBlock(p, swiat.getBlockState(p), 3);
            BlockEntity s = swiat.getBlockEntity(p), k = mc.level.getBlockEntity(p);
            if (s != null && k != null && s.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket pakiet && !pakiet.getTag().isEmpty()) {
                k.loadWithComponents(pakiet.getTag(), HolderLookup.Provider.PUSTY);
            }
        }
        swiat.zmienione.clear();
        mc.level.zmienione.clear();
        for (int i = 0; i < gracz.getInventory().items.size(); i++) mc.player.getInventory().items.set(i, gracz.getInventory().items.get(i).copy());
    }

    // ── Drawing ──────────────────────────────────────────────────────

    /** One frame: every block entity through its renderer, then the open screen; returns what the screen drew. */
    public MultiBufferSource.BufferSource klatka() {
        if (mc.level != null) for (BlockEntity be : List.copyOf(mc.level.blockEntities().values())) rysuj(be);
        var b = new MultiBufferSource.BufferSource();
        if (mc.screen != null) mc.screen.render(new GuiGraphics(b), (int) mysz[0], (int) mysz[1], 0f);
        return b;
    }

    @SuppressWarnings("unchecked")
    public MultiBufferSource.BufferSource rysuj(BlockEntity be) {
        var b = new MultiBufferSource.BufferSource();
        var r = be == null ? null : (BlockEntityRenderer<BlockEntity>) renderery.get(be.getType());
        // Renderers get an identity PoseStack, full-bright light, no overlay and partial tick 0.
        // The game moves the pose to the block relative to the camera and passes the block's real
        // light.
        if (r != null) r.render(be, 0f, new PoseStack(), b, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        return b;
    }

    private void drukuj(MultiBufferSource.BufferSource b) {
        Map<String, Integer> tekstury = new TreeMap<>();
        for (var c : b.czworokaty) tekstury.merge(c.tekstura() == null ? "(wypełnienie)" : c.tekstura().toString(), 1, Integer::sum);
        b.napisy.stream().sorted((p, q) -> p.y() != q.y() ? Float.compare(p.y(), q.y()) : Float.compare(p.x(), q.x()))
                .forEach(n -> wy.printf("  (%.0f, %.0f) %s%n", n.x(), n.y(), n.tekst()));
        tekstury.forEach((t, n) -> wy.println("  tekstura " + t + " ×" + n));
    }

    private void mysz(String co, double x, double y) {
        mysz[0] = x;
        mysz[1] = y;
        ekran().mouseMoved(x, y);
        klatka();
        switch (co) {
            case "klik" -> ekran().mouseClicked(x, y, 0);
            case "ciagnij" -> ekran().mouseDragged(x, y, 0, 0, 0);
            default -> ekran().mouseReleased(x, y, 0);
        }
    }

    private void klawisz(String nazwa) {
        boolean ctrl = nazwa.startsWith("ctrl+");
        String k = ctrl ? nazwa.substring(5) : nazwa;
        Integer kod = KLAWISZE.get(k);
        Screen.ustawCtrl(ctrl);
        ekran().keyPressed(kod != null ? kod : Character.toUpperCase(k.charAt(0)), 0, 0);
        Screen.ustawCtrl(false);
    }

    // ── Saving ───────────────────────────────────────────────────────

    public void zapisz() {
        zapisBloki.clear();
        zapisEncje.clear();
        zapisByty.clear();
        for (BlockPos p : swiat.blockEntities().keySet()) zapisBloki.put(p, swiat.getBlockState(p));
        swiat.blockEntities().forEach((p, be) -> zapisEncje.put(p, be.saveWithoutMetadata(HolderLookup.Provider.PUSTY)));
        // The entity objects themselves are kept, not their saved NBT as in the game, so wczytaj
        // puts the same instances back.
        for (Entity e : swiat.byty) if (e.shouldBeSaved()) zapisByty.add(e);
        zapisGracza = gracz.getPersistentData().copy();
        zapisCzasu = swiat.getGameTime();
        wy.println("  zapisano " + zapisEncje.size() + " bloków z danymi");
    }

    /** The world as saved, as after a restart: the player leaves, the level is loaded anew, the player joins. */
    public void wczytaj() {
        wyloguj();
        swiat.blockEntities().values().forEach(BlockEntity::onChunkUnloaded);
        swiat = new ServerLevel(serwer, Level.OVERWORLD);
        swiat.setGameTime(zapisCzasu);
        zapisBloki.forEach((p, s) -> swiat.setBlock(p, s, 3));
        zapisEncje.forEach((p, t) -> {
            BlockEntity be = swiat.getBlockEntity(p);
            if (be != null) be.loadWithComponents(t.copy(), HolderLookup.Provider.PUSTY);
        });
        zapisByty.forEach(swiat::addFreshEntity);
        zaloguj();
    }

    // ── What the player sees and hears ───────────────────────────────

    public void wypisz() {
        if (gracz != null) {
            drain(gracz.pasek, c -> "[pasek] " + c.zKolorami());
            drain(gracz.czat, c -> "[czat] " + c.zKolorami());
        }
        drain(swiat.dzwieki, d -> "[dźwięk] " + d);
        drain(swiat.upuszczone, s -> "[upuszczono] " + s);
        drain(mc.getSoundManager().odtworzone, d -> "[dźwięk klienta] " + d);
        if (mc.screen != poprzedniEkran) {
            wy.println(mc.screen == null ? "[ekran] zamknięty" : "[ekran] otwarty: " + mc.screen.getClass().getSimpleName());
            poprzedniEkran = mc.screen;
        }
    }

    private <T> void drain(List<T> lista, java.util.function.Function<T, String> opis) {
        for (T t : lista) wy.println(opis.apply(t));
        lista.clear();
    }

}
