/*
 * Full-screen client view of a computer block that the player sits at. On its first init it fills
 * the shared Ui state from the block entity and sends "siadam"; removed sends "wstaje". Each
 * render fits the 640x360 canvas into the window, stores the offset and scale, turns the mouse
 * into canvas pixels and hands drawing to Pulpit through a RysownikGui. Input handlers test the
 * click zones that Ui collected during the last draw, drive sliders with throttled updates and
 * edit the search text. tick closes the screen when the player moves away or the block entity is
 * gone. Search results come in through the static wyniki method, which finds the open screen
 * through aktywny.
 */
package pl.valnovo.pc.klient.ekran;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

import pl.valnovo.pc.blok.Film;
import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.siec.Pakiety;

// Ekran klienta po usiadzeniu przy komputerze: rysuje pulpit w ramce monitora
// i obsluguje mysz oraz klawiature.
public class EkranKomputera extends Screen {

    /**
     * The screen that is open now. init sets it and removed clears it, and the static szukaj and
     * wyniki methods use it to reach the instance whose Ui or position matches.
     */
    private static EkranKomputera aktywny;

    private final Ui ui;
    /**
     * Canvas offset in window pixels and the canvas-to-window scale. render recomputes them every
     * frame and cx/cy use them to map later mouse events, so they stay 0, 0, 1 until the first
     * frame.
     */
    private float ox, oy, skala = 1f;
    private boolean usiadl;
    /**
     * Slider zone grabbed in mouseClicked. While it is non-null, drags and the release go to
     * ustawSuwak instead of the base Screen.
     */
    private Ui.Strefa ciagniety;
    /**
     * Time and value of the last slider update passed to the consumer. A click resets the value to
     * -1 so the first comparison during a drag always differs.
     */
    private long ostatniSuwak;
    private float ostatniaWartosc = -1f;
    /**
     * Start of the pending search in milliseconds, compared in tick against the 40 second limit.
     */
    private long szukamOd;
    /**
     * Ticks since the screen opened, used for the grace period while the block entity is missing.
     */
    private int ticki;

    public EkranKomputera(BlockPos pos) {
        super(Component.literal("TacticalOS"));
        // The Ui is interactive, so drawing records click zones and Ui.akcja really sends packets.
        // The immutable copy keeps the position fixed even if a mutable one was passed in.
        this.ui = new Ui(pos.immutable(), true);
        this.ui.hd = true;
    }

    /**
     * Returns null while there is no level, or when the block entity at the position is not a
     * KomputerBE. Callers treat null as still waiting for data.
     */
    private KomputerBE komputer() {
        return minecraft != null && minecraft.level != null
                && minecraft.level.getBlockEntity(ui.komputer) instanceof KomputerBE k ? k : null;
    }

    // init() wola sie tez przy zmianie rozmiaru okna -- siadamy tylko raz
    @Override
    protected void init() {
        aktywny = this;
        if (usiadl) return;
        usiadl = true;
        var k = komputer();
        if (k != null) {
            // Start od aplikacji otwartej na komputerze
            if (k.wlaczony && !k.aplikacja.isEmpty()
                    && !"pulpit".equals(k.aplikacja)) ui.okno = k.aplikacja;
            // Zapamietaj obecne stany filmow, by powiadamiac tylko o zmianach
            for (var f : k.pulpit) ui.znaneStany.put(f.id, f.stan);
            // Restores the search text saved on the computer, so the field shows it again on
            // reopening.
            if (!k.zapytanie.isEmpty()) ui.szukaj = k.zapytanie;
        }
        // Sent even when the block entity is not loaded yet.
        wyslij("siadam", "");
        if (k != null && k.wlaczony) {
            // Tells the server which window is open: the computer's app, or the default "pulpit".
            ui.akcja("app", ui.okno);
        }
    }

    private void wyslij(String akcja, String arg) {
        PacketDistributor.sendToServer(new Pakiety.AkcjaC2S(ui.komputer, akcja, arg));
    }

    @Override
    public void tick() {
        var k = komputer();
        // Przez pierwsze 60 tickow brak komputera nie zamyka ekranu
        ticki++;
        // The screen stays open within 14 blocks of the computer, or farther away if any monitor
        // is closer than 34 blocks. For example, 20 blocks from the computer but 10 from a monitor
        // keeps it open. A missing block entity is tolerated only until tick 60.
        boolean zyje = minecraft.player != null
                && (k != null || ticki <= 60)
                && (k == null || !(minecraft.player.distanceToSqr(ui.komputer.getCenter()) > 14 * 14)
                        || blisko(k));
        if (!zyje) { onClose(); return; }
        if (k == null) return; // czeka na dane z serwera

        // Powiadomienie, gdy film przechodzi z pobierania do gotowego
        for (var f : k.pulpit) {
            // put returns the previous state. It is null the first time a film is seen, so new
            // films never notify; only a POBIERA to GOTOWY change does.
            var bylo = ui.znaneStany.put(f.id, f.stan);
            if (bylo != null && bylo == Film.POBIERA && f.stan == Film.GOTOWY) ui.powiadom(f.tytul);
        }
        // Limit czasu na odpowiedz wyszukiwania
        if (ui.szukam && System.currentTimeMillis() - szukamOd > 40_000) {
            // Clearing szukam lets szukaj run again, since it refuses to start while a search is
            // pending.
            ui.szukam = false;
            ui.blad = "YouTube nie odpowiada, spróbuj jeszcze raz";
        }

    }

    /**
     * Compares squared distances, so no square root is needed.
     */
    private boolean blisko(KomputerBE k) {
        for (BlockPos m : k.monitory)
            if (minecraft.player.distanceToSqr(m.getCenter()) < 34 * 34) return true;
        return false;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Translucent backdrop over the whole window. renderBackground is empty, so this is the
        // only background.
        g.fill(0, 0, width, height, 0xD0000000);

        // Obudowa monitora wokol kanwy 640x360
        float ramka = 12;
        // Fits the canvas plus a 12-unit frame on each side into the window, less 16 pixels across
        // and 22 down. Example: for 960x540, the width gives 944/664 ≈ 1.42 and the height gives
        // 518/384 ≈ 1.35, so skala ≈ 1.35 and the canvas is about 863x486.
        skala = Math.min((width - 16) / (Rysownik.W + 2 * ramka), (height - 22) / (Rysownik.H + 2 * ramka));
        float cw = Rysownik.W * skala, ch = Rysownik.H * skala;
        ox = (width - cw) / 2f;
        // Raised by 4 pixels to leave room for the hint line at the bottom.
        oy = (height - ch) / 2f - 4;

        // Frame thickness in window pixels. The casing, the LED and the label below are all placed
        // from it.
        int r0 = Math.round(ramka * skala);
        g.fill((int) ox - r0, (int) oy - r0, (int) (ox + cw) + r0, (int) (oy + ch) + r0, 0xFF16181D);
        g.fill((int) ox - 1, (int) oy - 1, (int) (ox + cw) + 1, (int) (oy + ch) + 1, 0xFF2C3038);

        var k = komputer();
        boolean wl = k != null && k.wlaczony;
        // Dioda zasilania: niebieska gdy wlaczony, pomaranczowa gdy wylaczony
        g.fill((int) (ox + cw) - r0 * 2, (int) (oy + ch) + r0 / 2 - 1,
                (int) (ox + cw) - r0 * 2 + 3, (int) (oy + ch) + r0 / 2 + 1,
                wl ? 0xFF36C8FF : 0xFFE08A1E);
        g.drawCenteredString(font, "TacticalOS", (int) (ox + cw / 2), (int) (oy + ch) + r0 / 2 - 4, 0xFF4A505C);

        // Mouse position in canvas pixels, for hover checks while drawing. A cursor off the canvas
        // gives values outside 0..640 and 0..360.
        ui.mx = (mx - ox) / skala;
        ui.my = (my - oy) / skala;

        // Kanwa monitora w skali ekranu
        g.pose().pushPose();
        g.pose().translate(ox, oy, 50);
        g.pose().scale(skala, skala, 1f);
        // RysownikGui gets the same offset and scale so that it can turn canvas scissor rectangles
        // back into window pixels.
        Pulpit.rysuj(new RysownikGui(g, ox, oy, skala), k, ui, pt);
        // Oproznienie buforow przed cofnieciem macierzy
        g.flush();
        g.pose().popPose();

        g.drawCenteredString(font, "Esc — wstań od komputera", width / 2, height - 10, 0xFF6A7080);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        // tlo rysuje render()
    }

    // Przeliczenie wspolrzednych ekranu na piksele kanwy
    private float cx(double mx) { return (float) ((mx - ox) / skala); }
    /**
     * Inverse of render's mapping. With skala 1.35 and ox 48.3, window x 400 gives (400 - 48.3) /
     * 1.35 ≈ 260.5.
     */
    private float cy(double my) { return (float) ((my - oy) / skala); }

    @Override
    public boolean mouseClicked(double mx, double my, int przycisk) {
        ui.ruchMyszy = System.currentTimeMillis();
        // Only the left button is handled here; other buttons go to the base Screen.
        if (przycisk != 0) return super.mouseClicked(mx, my, przycisk);
        float x = cx(mx), y = cy(my);
        // Kopia: obsluga klikniecia moze zmienic liste stref
        var strefy = List.copyOf(ui.strefy);
        boolean byloStart = ui.start;
        // Walks the zones backwards, so where zones overlap the one added last during drawing gets
        // the click.
        for (int i = strefy.size() - 1; i >= 0; i--) {
            var s = strefy.get(i);
            if (!s.trafia(x, y)) continue;
            ui.fokus = false;
            // Kazde klikniecie zamyka menu start
            ui.start = false;
            // Grabbing a slider forces an update at once, so the value under the cursor applies
            // with no throttle.
            if (s.suwak() != null) { ciagniety = s; ostatniaWartosc = -1; ustawSuwak(x, true); }
            else if (s.klik() != null) {
                s.klik().run();
                // Ponowne klikniecie przy otwartym menu je zamyka
                if (ui.start && byloStart) ui.start = false;
            }
            // The click sound plays only when a zone was hit.
            klik();
            return true;
        }
        ui.fokus = false;
        // Klik poza menu je zamyka
        ui.start = false;
        // Left clicks on empty space are consumed as well.
        return true;
    }

    private void klik() {
        // UI click sound at pitch 1.6 and volume 0.12.
        if (minecraft != null) minecraft.getSoundManager()
                .play(SimpleSoundInstance.forUI(
                        SoundEvents.UI_BUTTON_CLICK.value(), 1.6f, 0.12f));
    }

    private void ustawSuwak(float x, boolean wymus) {
        // Cursor position as a fraction of the slider width, clamped to 0..1. For a slider at x
        // 100 with width 200, x 150 gives 0.25 and x 90 gives 0.
        float f = Math.max(0, Math.min(1, (x - ciagniety.x()) / ciagniety.w()));
        long t = System.currentTimeMillis();
        // Podczas ciagniecia zmiany wysylane najwyzej co 80 ms i przy widocznej roznicy
        if (!wymus && (t - ostatniSuwak < 80 || Math.abs(f - ostatniaWartosc) < 0.005f)) {
            // Skipped updates are those within 80 ms of the last one, or with a change under
            // 0.005. While a film slider is dragged, only the local preview follows them.
            if (ui.suwakFilmu >= 0) ui.suwakFilmu = f; // podglad podaza za kursorem
            return;
        }
        ostatniSuwak = t;
        ostatniaWartosc = f;
        ciagniety.suwak().accept(f);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int przycisk, double dx, double dy) {
        ui.ruchMyszy = System.currentTimeMillis();
        // While a slider is held, drags with any button move it.
        if (ciagniety != null) {
            ustawSuwak(cx(mx), false);
            return true;
        }
        return super.mouseDragged(mx, my, przycisk, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int przycisk) {
        if (ciagniety != null) {
            // A forced final update applies the release position whatever the throttle.
            ustawSuwak(cx(mx), true);
            var k = komputer();
            // Przewiniecie filmu wysylane dopiero po puszczeniu suwaka
            if (ui.suwakFilmu >= 0 && k != null) {
                // Fraction times film length, formatted with a dot decimal whatever the player's
                // locale. For example, 0.5 of 120 s is sent as "60.00".
                ui.akcja("przewin", String.format(Locale.ROOT, "%.2f", ui.suwakFilmu * k.filmCzas));
                // Back to -1, which marks the film slider as not dragged.
                ui.suwakFilmu = -1;
            }
            ciagniety = null;
            return true;
        }
        return super.mouseReleased(mx, my, przycisk);
    }

    @Override
    public void mouseMoved(double mx, double my) { ui.ruchMyszy = System.currentTimeMillis(); }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Each wheel notch moves the open list by 34 canvas pixels; scrolling down raises the
        // offset.
        if ("youtube".equals(ui.okno)) ui.przewinYt -= (float) sy * 34;
        else if ("pobrane".equals(ui.okno)) ui.przewinPob -= (float) sy * 34;
        return true;
    }

    @Override
    public boolean charTyped(char c, int mod) {
        // Accepts only printable characters (code 32 and up, except DEL), and only while the field
        // is focused and shorter than 80.
        if (ui.fokus && c >= 32 && c != 127 && ui.szukaj.length() < 80) {
            ui.szukaj += c;
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int klawisz, int skan, int mod) {
        var k = komputer();
        // Escape undoes one level per press: full screen, then the start menu, then search focus,
        // and only then closes the screen.
        if (klawisz == GLFW.GLFW_KEY_ESCAPE) {
            if (ui.pelnyEkran) ui.pelnyEkran = false;
            else if (ui.start) ui.start = false;
            else if (ui.fokus) ui.fokus = false;
            else onClose();
            return true;
        }
        if (ui.fokus) {
            if (klawisz == GLFW.GLFW_KEY_BACKSPACE && !ui.szukaj.isEmpty()) {
                if (hasControlDown()) {
                    // Ctrl+Backspace kasuje ostatnie slowo
                    String t = ui.szukaj.stripTrailing();
                    int sp = t.lastIndexOf(' ');
                    // Example: "cat videos " is stripped to "cat videos", its last space is at
                    // index 3, and the result is "cat ". A single word becomes empty.
                    ui.szukaj = sp < 0 ? "" : t.substring(0, sp + 1);
                } else ui.szukaj = ui.szukaj.substring(0, ui.szukaj.length() - 1);
            } else if (klawisz == GLFW.GLFW_KEY_ENTER || klawisz == GLFW.GLFW_KEY_KP_ENTER) {
                szukaj(ui);
            } else if (isPaste(klawisz) && minecraft != null) {
                // Wklejanie ze schowka, znaki konca linii i tabulatory zamieniane na spacje
                String s = ui.szukaj + minecraft.keyboardHandler.getClipboard().replaceAll("[\\r\\n\\t]+", " ");
                // Capped at 80 characters, the same limit as typing.
                ui.szukaj = s.length() > 80 ? s.substring(0, 80) : s;
            } else if (isSelectAll(klawisz)) {
                ui.szukaj = "";
            }
            // While the field is focused every key is consumed, so the player shortcuts below
            // never fire.
            return true;
        }
        // Skroty klawiszowe odtwarzacza
        if (k != null && !k.film.isEmpty() && "film".equals(ui.okno)) {
            switch (klawisz) {
                case GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_K ->
                        ui.akcja(k.pauza ? "wznow" : "pauza", "");
                case GLFW.GLFW_KEY_J, GLFW.GLFW_KEY_LEFT ->
                        ui.akcja("przewin", String.valueOf(k.pozycja() - 5.0));
                case GLFW.GLFW_KEY_L, GLFW.GLFW_KEY_RIGHT ->
                        ui.akcja("przewin", String.valueOf(k.pozycja() + 5.0));
                // Full screen is a local view flag only; no packet is sent.
                case GLFW.GLFW_KEY_F -> ui.pelnyEkran = !ui.pelnyEkran;
                // Other keys fall through to the base Screen.
                default -> { return super.keyPressed(klawisz, skan, mod); }
            }
            return true;
        }
        // W oknie YouTube klawisz (poza Tab) aktywuje pole szukania
        if ("youtube".equals(ui.okno) && klawisz != GLFW.GLFW_KEY_TAB) {
            // Any key except Tab focuses the search field. Tab is left to the base Screen.
            ui.fokus = true;
            return true;
        }
        return super.keyPressed(klawisz, skan, mod);
    }

    /**
     * Static so that it works with any Ui. It clears the old results, error and scroll, records
     * the query the results will belong to, and sends "szukaj". A blank query, or one made while a
     * search is pending, is ignored.
     */
    static void szukaj(Ui ui) {
        String q = ui.szukaj.strip();
        if (q.isEmpty() || ui.szukam) return;
        ui.szukam = true;
        ui.blad = "";
        ui.fokus = false;
        ui.wyniki = List.of();
        ui.przewinYt = 0;
        ui.zapytanieWynikow = q;
        ui.akcja("szukaj", q);
        // Start odliczania limitu czasu odpowiedzi
        if (aktywny != null && aktywny.ui == ui) aktywny.szukamOd = System.currentTimeMillis();
    }

    public Ui ui() { return ui; }

    /** Publiczne wejscie do szukaj(). */
    public static void szukajTest(Ui ui) { szukaj(ui); }

    public static void wyniki(Pakiety.WynikiS2C p) {
        var e = aktywny;
        // Ignored when no screen is open or the results belong to another computer.
        if (e == null || !e.ui.komputer.equals(p.pos())) return;
        e.ui.szukam = false;
        e.ui.wyniki = p.wyniki();
        e.ui.zapytanieWynikow = p.zapytanie();
        // A server error takes priority. Otherwise empty results show "Nic nie znaleziono", and
        // anything else clears the error.
        e.ui.blad = !p.blad().isEmpty() ? p.blad()
                : p.wyniki().isEmpty() ? "Nic nie znaleziono" : "";
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void removed() {
        // Cleared only if this is still the active screen, since a newer one may have replaced it.
        if (aktywny == this) aktywny = null;
        // "wstaje" is sent on every removal, also when the screen closes because of distance.
        wyslij("wstaje", "");
    }
}
