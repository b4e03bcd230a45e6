/*
 * Hooks client-only work into two event buses. The mod-bus holder registers renderers for four
 * block entity types and the seat entity once at startup. The game-bus holder updates speaker
 * sound on every client tick, sweeps the media caches periodically and, on logout, stops sounds
 * and empties the client speaker and media state.
 */
package pl.valnovo.pc.klient;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import pl.valnovo.pc.Rejestr;
import pl.valnovo.pc.TacticalPC;
import pl.valnovo.pc.blok.GlosnikBE;
import pl.valnovo.pc.dev.AutoTest;
import pl.valnovo.pc.klient.dzwiek.GlosnikiKlient;
import pl.valnovo.pc.klient.media.Media;
import pl.valnovo.pc.klient.media.Miniatury;
import pl.valnovo.pc.klient.media.Odtwarzacz;
import pl.valnovo.pc.klient.render.EkranRenderer;
import pl.valnovo.pc.klient.render.GlosnikRenderer;
import pl.valnovo.pc.klient.render.KomputerRenderer;
import pl.valnovo.pc.klient.render.MonitorRenderer;

public final class KlientInit {

    private KlientInit() {}

    /** Rejestracje dostępne w fazie MOD (renderery). */
    @EventBusSubscriber(modid = TacticalPC.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Mod {
        @SubscribeEvent
        public static void renderery(EntityRenderersEvent.RegisterRenderers e) {
            e.registerBlockEntityRenderer(Rejestr.KOMPUTER_BE.get(), KomputerRenderer::new);
            e.registerBlockEntityRenderer(Rejestr.MONITOR_BE.get(), MonitorRenderer::new);
            e.registerBlockEntityRenderer(Rejestr.GLOSNIK_BE.get(), GlosnikRenderer::new);
            e.registerBlockEntityRenderer(Rejestr.EKRAN_BE.get(), EkranRenderer::new);
            // Every entity type needs a renderer on the client; NoopRenderer satisfies this for
            // the seat without drawing anything.
            e.registerEntityRenderer(Rejestr.SIEDZISKO.get(), NoopRenderer::new);
        }

    }

    /** Rejestracje fazy gry (tick klienta, wyjście z serwera). */
    @EventBusSubscriber(modid = TacticalPC.MODID, value = Dist.CLIENT)
    public static final class Gra {
        /**
         * Counts client ticks; only its value modulo 100 is used, so an int overflow only shifts
         * when the sweep happens.
         */
        private static int licznik;
        /**
         * Read once when the class loads from a JVM system property, e.g. launching with
         * -Dtacticalpc.autotest=true enables the AutoTest ticks.
         */
        private static final boolean AUTOTEST = Boolean.getBoolean("tacticalpc.autotest");

        @SubscribeEvent
        public static void tick(ClientTickEvent.Post e) {
            // Speaker sound is updated on every tick, independent of the sweep counter.
            GlosnikiKlient.tick();
            if (AUTOTEST) AutoTest.tick();
            // Every 100th tick, about five seconds at the usual 20 ticks per second, the media,
            // thumbnail and player caches are swept.
            if (++licznik % 100 == 0) {
                Media.sprzataj(); Miniatury.sprzataj(); Odtwarzacz.sprzataj();
            }
        }

        @SubscribeEvent
        public static void wyjscie(ClientPlayerNetworkEvent.LoggingOut e) {
            // Sounds are stopped before the speaker position set and the player and media caches
            // are emptied, so the next server session starts from nothing.
            GlosnikiKlient.zatrzymajWszystko();
            GlosnikBE.KLIENT.clear();
            Odtwarzacz.wyczysc(); Media.wyczysc();
        }
    }
}
