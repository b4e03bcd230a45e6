/*
 * Mod entry point that wires up the registers, the common config and event listeners on both the
 * mod bus and the game bus. On the mod bus it adds the network payload registration, the energy
 * capabilities of the computer and speaker block entities, and a configuration-phase check that
 * disconnects remote clients lacking the mod's channel. On the game bus it sends each logging-in
 * player the media address and the server's current time, shows a one-time welcome, and stops
 * YtSerwis when the server is stopping.
 */
package pl.valnovo.pc;

import com.mojang.logging.LogUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterConfigurationTasksEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.slf4j.Logger;

import pl.valnovo.pc.blok.GlosnikBE;
import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.serwer.YtSerwis;
import pl.valnovo.pc.siec.Pakiety;

/** Klasa startowa moda. */
@Mod(TacticalPC.MODID)
public class TacticalPC {

    /**
     * Namespace for every registry id and resource location of the mod.
     */
    public static final String MODID = "tacticalpc";
    public static final Logger LOG = LogUtils.getLogger();

    /**
     * Builds an id in the mod namespace, e.g. id("strumien") gives tacticalpc:strumien.
     */
    public static ResourceLocation id(String sciezka) {
        return ResourceLocation.fromNamespaceAndPath(MODID, sciezka);
    }

    public TacticalPC(IEventBus modBus, ModContainer kontener) {
        // Runs in the constructor, before registration events fire; the registers would miss those
        // events if hooked any later.
        Rejestr.zarejestruj(modBus);
        // Only registers the spec; values such as MEDIA_URL are read later, at login, once the
        // config file has loaded.
        kontener.registerConfig(ModConfig.Type.COMMON, Konfig.SPEC);

        modBus.addListener(Pakiety::zarejestruj);
        modBus.addListener(TacticalPC::zdolnosci);
        modBus.addListener(TacticalPC::sprawdzKlienta);

        // Login and server-stop events fire on the game bus, not on the mod bus passed to this
        // constructor.
        NeoForge.EVENT_BUS.addListener(TacticalPC::zalogowany);
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent e) -> YtSerwis.zatrzymaj());

        // Przy ustawionej właściwości systemowej tacticalpc.zatrzymaj serwer zatrzymuje się zaraz po starcie.
        if (Boolean.getBoolean("tacticalpc.zatrzymaj")) {
            // Calls halt with false, so the stop is requested without waiting for the server to
            // finish shutting down.
            NeoForge.EVENT_BUS.addListener((ServerStartedEvent e) ->
                    e.getServer().halt(false));
        }
    }

    private static void zdolnosci(RegisterCapabilitiesEvent e) {
        // The side argument is ignored, so every face of the block exposes the same storage. The
        // cast holds because this provider is registered only for KOMPUTER_BE, as the one below is
        // only for GLOSNIK_BE.
        e.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, Rejestr.KOMPUTER_BE.get(),
                (be, strona) -> ((KomputerBE) be).energia);
        e.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, Rejestr.GLOSNIK_BE.get(),
                (be, strona) -> ((GlosnikBE) be).energia);
    }

    /** Klient bez TacticalPC — rozłącz od razu z informacją o nowej paczce modów. */
    private static void sprawdzKlienta(RegisterConfigurationTasksEvent e) {
        var listener = e.getListener();
        // A memory connection belongs to the integrated server, whose client always has the mod,
        // so the check is skipped.
        if (listener.getConnection().isMemoryConnection()) return; // integrated single player
        // Having the channel of the client-to-server action payload is taken as proof the client
        // runs the mod.
        if (NetworkRegistry.hasChannel(listener.getConnection(), null, Pakiety.AkcjaC2S.TYP.id())) return;
        LOG.info("TacticalPC: klient bez moda TacticalPC — rozłączam z informacją o nowej paczce");
        // Disconnecting during the configuration phase drops the client before it joins the world.
        listener.disconnect(Component.literal("")
                .append(Component.literal("Na serwerze jest nowy mod: TacticalPC\n\n")
                        .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal("Komputer z YouTube, monitor, ekran-kino i głośniki.\n\n")
                        .withStyle(ChatFormatting.WHITE))
                .append(Component.literal("Pobierz nową paczkę modów ze strony\n")
                        .withStyle(ChatFormatting.GRAY))
                .append(Component.literal("mody.example\n\n")
                        .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .append(Component.literal("(albo sam plik tacticalpc-1.0.0.jar do folderu mods)")
                        .withStyle(ChatFormatting.DARK_GRAY)));
    }

    private static void zalogowany(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer gracz) {
            // The time is milliseconds since the epoch, read from the server's clock at login.
            PacketDistributor.sendToPlayer(gracz,
                    new Pakiety.KonfigS2C(Konfig.MEDIA_URL.get(), System.currentTimeMillis()));

            // Powitanie tylko przy pierwszym wejściu gracza z modem.
            var trwale = gracz.getPersistentData().getCompound("PlayerPersisted");
            // getBoolean returns false when the key is absent, so the branch runs on a player's
            // first login.
            if (!trwale.getBoolean("tacticalpc_powitanie")) {
                trwale.putBoolean("tacticalpc_powitanie", true);
                // Written back because getCompound returns a new, unattached compound when
                // PlayerPersisted is missing, so without this put the flag would be lost and the
                // welcome repeated.
                gracz.getPersistentData().put("PlayerPersisted", trwale);
                gracz.sendSystemMessage(Component.literal("[TacticalPC] ")
                        .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)
                        .append(Component.literal("Nowy mod: komputer z YouTube, monitor, ekran-kino i głośniki!")
                                .withStyle(ChatFormatting.WHITE)));
                gracz.sendSystemMessage(Component.literal(
                        "Komputer zasilasz prądem (kabel Mekanism), monitor/ekran podpinasz kablem HDMI, głośniki kablem audio. Receptury w JEI: wpisz @tacticalpc")
                        .withStyle(ChatFormatting.GRAY));
            }
        }
    }
}
