/*
 * Draws the computer's desktop onto a 640x360 canvas through Rysownik and, in the same pass,
 * registers click areas and slider callbacks on Ui. rysuj first clears ui.strefy, so each frame's
 * areas match exactly what was drawn in it. It picks one view: colour bars when there is no
 * computer, a dark screen when it is off, a boot bar, a full-canvas film for a non-interactive Ui
 * with the player open, a full-screen player, or the desktop with icons, an app window, the
 * taskbar and the start menu. Clicks either change Ui fields directly or send named actions
 * through ui.akcja. Scrollable lists share the static clip range klipOd/klipDo, which lista sets
 * and koniecListy resets, so those two must be called in pairs around the rows.
 */
package pl.valnovo.pc.klient.ekran;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

import pl.valnovo.pc.blok.Film;
import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.klient.media.Miniatury;
import pl.valnovo.pc.klient.media.Odtwarzacz;

/** Pulpit TacticalOS na kanwie 640x360 -- rysuje stan komputera i zapisuje strefy klikniec. */
public final class Pulpit {

    // Ikony z atlasu 8x8
    private static final int IK_YOUTUBE = 0, IK_POBRANE = 1, IK_ODTWARZACZ = 2, IK_KOMPUTER = 3,
            IK_FILM = 4, IK_START = 5, IK_UZYTKOWNIK = 6, IK_ZASILANIE = 7,
            IK_GRAJ = 8, IK_PAUZA = 9, IK_STOP = 10, IK_USUN = 11,
            IK_POBIERZ = 12, IK_PELNY = 13, IK_GLOSNIK = 14, IK_ZAMKNIJ = 15,
            IK_SZUKAJ = 16, IK_RESTART = 17, IK_BLAD = 18, IK_ENERGIA = 19,
            IK_MONITOR = 20, IK_BUFOR = 21;

    /**
     * APLIKACJE, NAZWY and IKONY are parallel arrays indexed the same way; they fill desktop cells
     * 0 to 3, and okno looks up the name and icon through the index of ui.okno.
     */
    private static final List<String> APLIKACJE = List.of("youtube", "pobrane", "film", "komputer");
    private static final String[] NAZWY = {"YouTube", "Pobrane", "Odtwarzacz", "Ten komputer"};
    private static final int[] IKONY = {IK_YOUTUBE, IK_POBRANE, IK_ODTWARZACZ, IK_KOMPUTER};

    /**
     * Colours are ARGB; OKNO has alpha 0xF0, so the window body is slightly see-through.
     */
    private static final int TEKST = 0xFFF0F2F5, SZARY = 0xFF9AA0AA, AKCENT = 0xFF2F8FD8,
            CZERWONY = 0xFFC84444, ZIELONY = 0xFF3E9E58, PRZYCISK = 0xFF343944,
            OKNO = 0xF01C1F25, BELKA = 0xFF2B2F37, WIERSZ_TLO = 0xFF262A31;

    // Uklad: kratka ikon, pasek zadan, okno aplikacji, menu start, listy
    private static final int KRATKA = 72, RZEDY = 4, KOLUMNY = 8;
    /**
     * The taskbar fills the bottom rows: 336 + 24 = 360, the canvas height.
     */
    private static final int PASEK_Y = 336, PASEK_H = 24;
    /**
     * App window frame spanning x 32..608 and y 12..328, with a 22 px title bar on top.
     */
    private static final int OX = 32, OY = 12, OW = 576, OH = 316, BELKA_H = 22;
    private static final int MENU_Y = 184, MENU_W = 176, POZ_H = 24;
    /**
     * Each row takes 52 px, of which wiersz draws 48 and leaves a 4 px gap; every list ends at y
     * 322.
     */
    private static final int LISTA_X = 40, LISTA_W = 560, LISTA_DOL = 322, WIERSZ = 52;
    private static final int YT_LISTA_Y = 86, POB_LISTA_Y = 62;

    // Strefy przewijanej listy sa przycinane do jej wysokosci
    private static float klipOd, klipDo = Rysownik.H;

    private Pulpit() {}

    /**
     * pt is the partial tick, and only the boot progress bar uses it.
     */
    public static void rysuj(Rysownik r, KomputerBE k, Ui ui, float pt) {
        ui.strefy.clear();
        if (k == null) brakSygnalu(r);
        else if (!k.wlaczony) wylaczony(r, k, ui);
        else if (k.bootuje()) start(r, k, pt);
        else if (!ui.interaktywny && "film".equals(ui.okno)) kino(r, k, ui);
        else {
            // Pelny ekran tylko w odtwarzaczu z filmem
            if (!"film".equals(ui.okno) || k.film.isEmpty()) ui.pelnyEkran = false;
            if (ui.pelnyEkran) pelnyEkran(r, k, ui);
            else {
                r.warstwa(0);
                r.obraz(Rysownik.TAPETA, 0, 0, Rysownik.W, Rysownik.H);
                ikonyPulpitu(r, k, ui);
                okno(r, k, ui);
                pasek(r, k, ui);
                if (ui.start) menuStart(r, ui);
            }
            // The notification shows over both the full-screen player and the desktop, but not
            // when the computer is off or booting, or in the non-interactive film view.
            powiadomienie(r, ui);
        }
    }

    /** Ui monitora lub ekranu: to, co pokazuje komputer. */
    public static Ui zKomputera(KomputerBE k) {
        // Builds a non-interactive Ui that copies the open app and the search text from the
        // computer, so another view of it shows the same window.
        Ui ui = new Ui(k.getBlockPos(), false);
        ui.okno = k.aplikacja;
        ui.szukaj = k.zapytanie;
        return ui;
    }

    // ---- stany komputera ----

    private static void brakSygnalu(Rysownik r) {
        int[] pasy = {0xFFC0C0C0, 0xFFC0C000, 0xFF00C0C0, 0xFF00C000, 0xFFC000C0, 0xFFC00000, 0xFF0000C0};
        // Seven equal bars, each 640/7 ≈ 91.4 px wide, kept as a float so the bars reach the right
        // edge.
        float w = Rysownik.W / (float) pasy.length;
        r.warstwa(0);
        for (int i = 0; i < pasy.length; i++) r.prost(i * w, 0, w, Rysownik.H, pasy[i]);
        r.warstwa(1);
        r.prost(200, 148, 240, 64, 0xF0000000);
        r.warstwa(2);
        r.tekstSrodek("Brak sygnału", 320, 160, TEKST, 2f);
        r.tekstSrodek("Podłącz komputer kablem HDMI", 320, 188, SZARY, 1f);
    }

    private static void wylaczony(Rysownik r, KomputerBE k, Ui ui) {
        r.warstwa(0);
        r.prost(0, 0, Rysownik.W, Rysownik.H, 0xFF050608);
        // A non-interactive view shows only the black screen, with no power button.
        if (!ui.interaktywny) return;
        przycisk(r, ui, 1, 296, 156, 48, 48, IK_ZASILANIE, null, PRZYCISK, () -> ui.akcja("wlacz", ""));
        r.warstwa(2);
        r.tekstSrodek(k.energia.getEnergyStored() < KomputerBE.MIN_START ? "Za mało energii" : "Włącz komputer",
                320, 214, SZARY, 1f);
    }

    private static void start(Rysownik r, KomputerBE k, float pt) {
        double teraz = k.getLevel().getGameTime() + (double) pt;
        // Progress is 1 minus the remaining boot time over CZAS_STARTU, clamped to 0..1; with a
        // start time of 100 ticks and 40 left, postep = 0.6 and the bar is 96 of 160 px wide.
        float postep = (float) Math.max(0, Math.min(1, 1 - (k.bootDo - teraz) / KomputerBE.CZAS_STARTU));
        r.warstwa(0);
        r.prost(0, 0, Rysownik.W, Rysownik.H, 0xFF000000);
        r.warstwa(1);
        r.obraz(Rysownik.LOGO, 256, 92, 128, 128);
        r.prost(240, 244, 160, 4, 0xFF30343C);
        r.warstwa(2);
        r.prost(240, 244, 160 * postep, 4, AKCENT);
        r.tekstSrodek("Uruchamianie…", 320, 256, SZARY, 1f);
    }

    // Monitor lub ekran z otwartym odtwarzaczem -- kino na cala kanwe
    private static void kino(Rysownik r, KomputerBE k, Ui ui) {
        obrazFilmu(r, k, ui, 0, 0, Rysownik.W, Rysownik.H, 0);
        // When nothing is playing, the black area gets a message on top.
        if (!k.film.isEmpty()) return;
        r.warstwa(2);
        r.tekstSrodek("Nic teraz nie gra", 320, 172, SZARY, 1.5f);
    }

    private static void pelnyEkran(Rysownik r, KomputerBE k, Ui ui) {
        obrazFilmu(r, k, ui, 0, 0, Rysownik.W, Rysownik.H, 0);
        // Sterowanie tylko przez 2 s od ruchu myszy
        if (System.currentTimeMillis() - ui.ruchMyszy >= 2000) return;
        r.warstwa(2);
        r.prost(0, 296, Rysownik.W, 64, 0xC0000000);
        r.warstwa(5);
        r.tekst(r.przytnij(k.filmTytul, 608, 1f), 16, 301, TEKST);
        sterowanie(r, k, ui, 3, 16, 314, 608);
    }

    // ---- pulpit ----

    private static float kratkaX(int n) { return 8 + n / RZEDY * KRATKA; }
    /**
     * Cells fill columns from top to bottom: n = 5 gives column 5/4 = 1 and row 5%4 = 1, so both x
     * and y are 80.
     */
    private static float kratkaY(int n) { return 8 + n % RZEDY * KRATKA; }

    private static void ikonyPulpitu(Rysownik r, KomputerBE k, Ui ui) {
        for (int i = 0; i < APLIKACJE.size(); i++) {
            String a = APLIKACJE.get(i);
            ikonaPulpitu(r, ui, i, IKONY[i], NAZWY[i], () -> ui.otworz(a));
        }
        // Filmy za aplikacjami, tyle ile zmiesci kratka
        int n = APLIKACJE.size();
        for (Film f : k.pulpit) {
            // The grid holds 4*8 = 32 cells; the apps take 4, so at most 28 films are shown.
            if (n >= RZEDY * KOLUMNY) break;
            // Only ready films get a click action; a null action means no hover highlight and no
            // click area.
            ikonaPulpitu(r, ui, n, IK_FILM, f.tytul, f.stan == Film.GOTOWY ? () -> graj(ui, f.id) : null);
            if (f.stan == Film.POBIERA) pasekPostepu(r, 1, kratkaX(n) + 12, kratkaY(n) + 36, 40, f.postep / 100f);
            else if (f.stan == Film.BLAD) {
                r.warstwa(3);
                r.ikona(IK_BLAD, kratkaX(n) + 40, kratkaY(n) + 4, 12);
            }
            n++;
        }
    }

    private static void ikonaPulpitu(Rysownik r, Ui ui, int n, int ikona, String nazwa, Runnable klik) {
        float x = kratkaX(n), y = kratkaY(n);
        if (klik != null && ui.nad(x, y, 64, 64)) {
            r.warstwa(1);
            r.prost(x, y, 64, 64, 0x40FFFFFF);
        }
        r.warstwa(2);
        r.ikona(ikona, x + 16, y + 4, 32);
        r.warstwa(3);
        // The name is wrapped to at most 2 lines at scale 0.75; szer*0.375 is half the scaled
        // width, which centres each line on x + 32.
        List<String> linie = r.zawin(nazwa, 64, 0.75f, 2);
        for (int i = 0; i < linie.size(); i++)
            r.tekstCien(linie.get(i), x + 32 - r.szer(linie.get(i)) * 0.375f, y + 41 + i * 8, TEKST, 0.75f);
        if (klik != null) ui.strefa(x, y, 64, 64, klik);
    }

    private static void pasek(Rysownik r, KomputerBE k, Ui ui) {
        r.warstwa(8);
        r.prost(0, PASEK_Y, Rysownik.W, PASEK_H, 0xE8121418);
        // This button only opens the menu; nothing here sets ui.start back to false.
        przycisk(r, ui, 9, 0, PASEK_Y, 72, PASEK_H, IK_START, "Start", ui.start ? AKCENT : 0xFF1E2128,
                () -> ui.start = true);
        r.warstwa(10);
        if (!k.film.isEmpty()) {
            r.ikona(k.pauza ? IK_PAUZA : IK_GRAJ, 84, PASEK_Y + 4, 16);
            r.tekst(r.przytnij(k.filmTytul, 320, 1f), 104, PASEK_Y + 8, TEKST);
        }
        if (!k.uzytkownik.isEmpty()) {
            // Measures the user name so that it ends at x 632, with the icon 20 px before it.
            float tw = r.szer(k.uzytkownik);
            r.ikona(IK_UZYTKOWNIK, 612 - tw, PASEK_Y + 4, 16);
            r.tekst(k.uzytkownik, 632 - tw, PASEK_Y + 8, TEKST);
        }
    }

    private static void menuStart(Rysownik r, Ui ui) {
        r.warstwa(12);
        r.prost(0, MENU_Y, MENU_W, PASEK_Y - MENU_Y, 0xF0181A1F);
        // Tlo menu zaslania to, co pod nim
        ui.strefa(0, MENU_Y, MENU_W, PASEK_Y - MENU_Y, () -> {});
        for (int i = 0; i < APLIKACJE.size(); i++) {
            String a = APLIKACJE.get(i);
            pozycjaMenu(r, ui, i, IKONY[i], NAZWY[i], () -> ui.otworz(a));
        }
        // Restart and shutdown switch the window back to the desktop before sending their action.
        pozycjaMenu(r, ui, 4, IK_RESTART, "Uruchom ponownie", () -> { ui.okno = "pulpit"; ui.akcja("restart", ""); });
        pozycjaMenu(r, ui, 5, IK_ZASILANIE, "Wyłącz", () -> { ui.okno = "pulpit"; ui.akcja("wylacz", ""); });
    }

    private static void pozycjaMenu(Rysownik r, Ui ui, int i, int ikona, String tekst, Runnable klik) {
        // Item i sits at y = 188 + 24i; the six items end at 188 + 144 = 332, just above the
        // taskbar.
        float y = MENU_Y + 4 + i * POZ_H;
        if (ui.nad(4, y, MENU_W - 8, POZ_H)) {
            r.warstwa(13);
            r.prost(4, y, MENU_W - 8, POZ_H, 0x30FFFFFF);
        }
        r.warstwa(14);
        r.ikona(ikona, 10, y + 4, 16);
        r.tekst(tekst, 32, y + 8, TEKST);
        ui.strefa(4, y, MENU_W - 8, POZ_H, klik);
    }

    private static void powiadomienie(Rysownik r, Ui ui) {
        // The notification stays until the millisecond time in ui.powiadomienieDo.
        if (System.currentTimeMillis() >= ui.powiadomienieDo) return;
        r.warstwa(16);
        r.prost(392, 284, 240, 44, 0xF0202329);
        r.warstwa(17);
        r.ikona(IK_POBIERZ, 400, 298, 16);
        r.tekst("Film pobrany", 424, 291, AKCENT);
        r.tekst(r.przytnij(ui.powiadomienie, 200, 1f), 424, 307, TEKST);
    }

    // ---- okna aplikacji ----

    private static void okno(Rysownik r, KomputerBE k, Ui ui) {
        int i = APLIKACJE.indexOf(ui.okno);
        // Any window name not in APLIKACJE, such as "pulpit", draws no window.
        if (i < 0) return;
        r.warstwa(4);
        r.prost(OX, OY, OW, BELKA_H, BELKA);
        r.prost(OX, OY + BELKA_H, OW, OH - BELKA_H, OKNO);
        r.warstwa(6);
        r.ikona(IKONY[i], OX + 5, OY + 3, 16);
        r.warstwa(7);
        r.tekst(NAZWY[i], OX + 26, OY + 7, TEKST);
        // Okno zaslania ikony pulpitu pod soba
        ui.strefa(OX, OY, OW, OH, () -> {});
        // Square close button in the right end of the title bar.
        przycisk(r, ui, 5, OX + OW - BELKA_H, OY, BELKA_H, BELKA_H, IK_ZAMKNIJ, null, BELKA,
                () -> ui.otworz("pulpit"));
        switch (ui.okno) {
            case "youtube" -> youtube(r, k, ui);
            case "pobrane" -> pobrane(r, k, ui);
            case "film" -> odtwarzacz(r, k, ui);
            // "komputer" is the only remaining name that can reach this switch.
            default -> komputer(r, k);
        }
    }

    private static void youtube(Rysownik r, KomputerBE k, Ui ui) {
        r.warstwa(5);
        // The search box has three shades: focused, hovered and idle.
        r.prost(40, 42, 464, 22, ui.fokus ? 0xFF30343C : ui.nad(40, 42, 464, 22) ? 0xFF2C3038 : WIERSZ_TLO);
        r.warstwa(6);
        if (ui.fokus) r.ramka(40, 42, 464, 22, 1, AKCENT);
        // Dlugie zapytanie -- widac jego koniec
        String t = ui.szukaj;
        while (r.szer(t) > 448) t = t.substring(1);
        if (t.isEmpty() && !ui.fokus) r.tekst("Szukaj na YouTube…", 46, 49, SZARY);
        else r.tekst(t, 46, 49, TEKST);
        // The caret blinks every 500 ms and sits after the end of the visible text.
        if (ui.fokus && System.currentTimeMillis() / 500 % 2 == 0) r.prost(47 + r.szer(t), 47, 1, 12, TEKST);
        // Goes through the clipping strefa helper; outside a list the clip is the whole canvas, so
        // the area is unchanged.
        strefa(ui, 40, 42, 464, 22, () -> ui.fokus = true);
        przycisk(r, ui, 5, 512, 42, 88, 22, IK_SZUKAJ, "Szukaj", AKCENT, () -> EkranKomputera.szukaj(ui));

        r.warstwa(7);
        if (ui.szukam) r.tekst("Szukam…", 40, 72, SZARY);
        else if (!ui.blad.isEmpty()) r.tekst(r.przytnij(ui.blad, 560, 1f), 40, 72, CZERWONY);
        else if (!ui.wyniki.isEmpty())
            r.tekst(r.przytnij("Wyniki dla „" + ui.zapytanieWynikow + "”", 560, 1f), 40, 72, SZARY);
        else r.tekstSrodek("Wpisz, czego szukasz, i naciśnij Enter", 320, 190, SZARY, 1f);

        var wyniki = ui.wyniki;
        // The scroll is clamped on every frame, so a shorter result list cannot leave it past the
        // end.
        ui.przewinYt = przewin(ui.przewinYt, wyniki.size(), YT_LISTA_Y);
        lista(r, YT_LISTA_Y);
        // Button column at 40 + 560 - 8 - 112 = 480.
        float bx = LISTA_X + LISTA_W - 8 - 112;
        for (int i = 0; i < wyniki.size(); i++) {
            float y = YT_LISTA_Y + i * WIERSZ - ui.przewinYt;
            if (!widoczny(ui, y, YT_LISTA_Y)) continue;
            var w = wyniki.get(i);
            wiersz(r, y, w.id(), w.tytul(), w.kanal(), w.czas(), bx);
            Film f = k.znajdz(w.id());
            // A result not yet on the computer gets a download button; otherwise its download
            // state is shown.
            if (f == null) przycisk(r, ui, 6, bx, y + 12, 104, 24, IK_POBIERZ, "Pobierz", AKCENT,
                    () -> ui.akcja("pobierz", w.id()));
            else stanFilmu(r, ui, f, bx, y);
        }
        koniecListy(r, ui.przewinYt, wyniki.size(), YT_LISTA_Y);
    }

    private static void pobrane(Rysownik r, KomputerBE k, Ui ui) {
        r.warstwa(7);
        r.tekst("Pobrane filmy: " + k.pulpit.size() + " / " + KomputerBE.MAX_FILMOW, 40, 44, TEKST);
        if (k.pulpit.isEmpty()) r.tekstSrodek("Brak filmów — znajdź coś na YouTube", 320, 190, SZARY, 1f);

        ui.przewinPob = przewin(ui.przewinPob, k.pulpit.size(), POB_LISTA_Y);
        lista(r, POB_LISTA_Y);
        // The state column starts at x 448, and the delete button sits at x 560.
        float bx = LISTA_X + LISTA_W - 8 - 144;
        for (int i = 0; i < k.pulpit.size(); i++) {
            float y = POB_LISTA_Y + i * WIERSZ - ui.przewinPob;
            if (!widoczny(ui, y, POB_LISTA_Y)) continue;
            Film f = k.pulpit.get(i);
            wiersz(r, y, f.id, f.tytul, f.kanal, f.czas, bx);
            stanFilmu(r, ui, f, bx, y);
            przycisk(r, ui, 6, LISTA_X + LISTA_W - 40, y + 12, 24, 24, IK_USUN, null, PRZYCISK,
                    () -> ui.akcja("usun", f.id));
        }
        koniecListy(r, ui.przewinPob, k.pulpit.size(), POB_LISTA_Y);
    }

    private static void odtwarzacz(Rysownik r, KomputerBE k, Ui ui) {
        // The player draws the film in a 560x214 area starting at layer 5.
        obrazFilmu(r, k, ui, 40, 42, 560, 214, 5);
        r.warstwa(7);
        if (k.film.isEmpty()) {
            r.tekstSrodek("Nic teraz nie gra", 320, 128, SZARY, 1f);
            przycisk(r, ui, 6, 260, 146, 120, 24, IK_POBRANE, "Pobrane", AKCENT, () -> ui.otworz("pobrane"));
            return;
        }
        r.tekst(r.przytnij(k.filmTytul, 560, 1f), 40, 262, TEKST);
        sterowanie(r, k, ui, 5, 40, 276, 560);
    }

    private static void komputer(Rysownik r, KomputerBE k) {
        int e = k.energia.getEnergyStored();
        String[] nazwy = {"Energia", "Monitory", "Głośniki", "Filmy", "Użytkownik"};
        String[] wartosci = {e + " / " + KomputerBE.POJEMNOSC + " FE",
                k.monitory.size() + " / " + KomputerBE.MAX_MONITOROW,
                k.glosniki.size() + " / " + KomputerBE.MAX_GLOSNIKOW,
                k.pulpit.size() + " / " + KomputerBE.MAX_FILMOW,
                k.uzytkownik.isEmpty() ? "—" : k.uzytkownik};
        int[] ikony = {IK_ENERGIA, IK_MONITOR, IK_GLOSNIK, IK_FILM, IK_UZYTKOWNIK};
        for (int i = 0; i < nazwy.length; i++) {
            float y = 50 + i * 34;
            r.warstwa(6);
            r.ikona(ikony[i], 52, y, 16);
            r.warstwa(7);
            r.tekst(nazwy[i], 76, y + 4, SZARY);
            r.tekst(wartosci[i], 200, y + 4, TEKST);
        }
        // Energy bar fraction is stored energy over POJEMNOSC.
        pasekPostepu(r, 5, 200, 66, 240, (float) e / KomputerBE.POJEMNOSC);
    }

    // ---- film ----

    private static void graj(Ui ui, String id) {
        ui.otworz("film");
        ui.akcja("graj", id);
    }

    /**
     * Paints the area black, then draws the film texture letterboxed; with a 560x214 area and
     * proporcje 16/9, pw = min(560, 380.4) = 380.4 and ph = 214, centred 89.8 px from the left.
     */
    private static void obrazFilmu(Rysownik r, KomputerBE k, Ui ui, float x, float y, float w, float h, int warstwa) {
        r.warstwa(warstwa);
        r.prost(x, y, w, h, 0xFF000000);
        Odtwarzacz o = Odtwarzacz.dla(k.getBlockPos());
        // Asks the shared player for HD when the Ui wants it, before updating it.
        if (ui.hd) o.chceHd();
        // The film image is drawn only when aktualizuj returns true.
        if (o.aktualizuj(k)) {
            // Proporcje filmu, czarne pasy po bokach lub u gory i dolu
            float pw = Math.min(w, h * o.proporcje), ph = pw / o.proporcje;
            r.warstwa(warstwa + 1);
            r.obraz(o.loc, x + (w - pw) / 2, y + (h - ph) / 2, pw, ph);
        }
        // The buffering overlay is drawn only while the computer has a film set.
        if (o.buforuje && !k.film.isEmpty()) {
            r.warstwa(warstwa + 2);
            r.ikona(IK_BUFOR, x + w / 2 - 12, y + h / 2 - 20, 24);
            r.tekstSrodek("Buforowanie…", x + w / 2, y + h / 2 + 8, TEKST, 1f);
        }
    }

    private static void sterowanie(Rysownik r, KomputerBE k, Ui ui, int warstwa, float x, float y, float w) {
        // Podczas ciagniecia suwak i czas pokazuja miejsce pod kursorem
        double poz = ui.suwakFilmu >= 0 ? ui.suwakFilmu * k.filmCzas : k.pozycja();
        // When filmCzas is 0 the position fraction is 0, which avoids dividing by zero; dragging
        // stores the fraction in ui.suwakFilmu, and a value of 0 or more switches the time display
        // to it.
        suwak(r, ui, warstwa, x, y, w, k.filmCzas > 0 ? (float) (poz / k.filmCzas) : 0, f -> ui.suwakFilmu = f);
        przycisk(r, ui, warstwa, x, y + 16, 24, 24, k.pauza ? IK_GRAJ : IK_PAUZA, null, PRZYCISK,
                () -> ui.akcja(k.pauza ? "wznow" : "pauza", ""));
        przycisk(r, ui, warstwa, x + 28, y + 16, 24, 24, IK_STOP, null, PRZYCISK, () -> ui.akcja("stop", ""));
        r.warstwa(warstwa + 2);
        r.tekst(Film.czasTekst(poz) + " / " + Film.czasTekst(k.filmCzas), x + 60, y + 24, TEKST);
        r.ikona(IK_GLOSNIK, x + w - 156, y + 20, 16);
        suwak(r, ui, warstwa, x + w - 136, y + 18, 100, k.glosnosc,
                f -> ui.akcja("glosnosc", String.format(Locale.ROOT, "%.2f", f)));
        przycisk(r, ui, warstwa, x + w - 24, y + 16, 24, 24, IK_PELNY, null, PRZYCISK,
                () -> ui.pelnyEkran = !ui.pelnyEkran);
    }

    // ---- listy ----

    private static float przewin(float p, int ile, int gora) {
        // The largest scroll is the total row height minus the visible height; in the YouTube
        // list, 10 results give 520 - (322 - 86) = 284.
        float max = Math.max(0, ile * WIERSZ - (LISTA_DOL - gora));
        return Math.max(0, Math.min(max, p));
    }

    // Bez nozyczek (monitor) rysowane sa tylko cale wiersze
    private static boolean widoczny(Ui ui, float y, int gora) {
        // An interactive view shows partly visible rows, cut off by nozyczki; otherwise only rows
        // whose 48 drawn pixels fit fully between the top and LISTA_DOL are shown.
        return ui.interaktywny ? y + WIERSZ > gora && y < LISTA_DOL : y >= gora && y + WIERSZ - 4 <= LISTA_DOL;
    }

    private static void lista(Rysownik r, int gora) {
        // Sets the clip used by strefa, so click areas of rows cut off by the list edge are
        // trimmed too.
        klipOd = gora;
        klipDo = LISTA_DOL;
        r.nozyczki(LISTA_X, gora, LISTA_W, LISTA_DOL - gora);
    }

    private static void koniecListy(Rysownik r, float przewin, int ile, int gora) {
        // Clears the scissor and the clip before the scrollbar is drawn, and returns early when
        // the rows fit.
        r.bezNozyczek();
        klipOd = 0;
        klipDo = Rysownik.H;
        float h = LISTA_DOL - gora, max = ile * WIERSZ - h;
        if (max <= 0) return;
        // Thumb height is proportional to visible height over total height, with a minimum of 16:
        // 236 visible of 520 gives 236*236/520 ≈ 107.
        float th = Math.max(16, h * h / (ile * WIERSZ));
        r.warstwa(5);
        r.prost(LISTA_X + LISTA_W - 4, gora, 4, h, 0x30FFFFFF);
        r.warstwa(6);
        // The thumb moves through h - th as the scroll goes from 0 to max.
        r.prost(LISTA_X + LISTA_W - 4, gora + (h - th) * przewin / max, 4, th, 0xA0FFFFFF);
    }

    private static void wiersz(Rysownik r, float y, String id, String tytul, String kanal, int czas, float prawa) {
        float x = LISTA_X;
        r.warstwa(5);
        r.prost(x, y, LISTA_W - 8, WIERSZ - 4, WIERSZ_TLO);
        ResourceLocation m = Miniatury.tekstura(id);
        r.warstwa(6);
        if (m != null) r.obraz(m, x + 4, y + 4, 72, 40);
        else {
            r.prost(x + 4, y + 4, 72, 40, 0xFF15171B);
            r.warstwa(7);
            r.ikona(IK_FILM, x + 32, y + 16, 16);
        }
        r.warstwa(7);
        float tw = prawa - x - 92;
        r.tekst(r.przytnij(tytul, tw, 1f), x + 84, y + 10, TEKST);
        // Gives "kanal · time", only the channel when czas is 0, or only the time when the channel
        // is empty.
        String opis = kanal + (czas > 0 ? (kanal.isEmpty() ? "" : " · ") + Film.czasTekst(czas) : "");
        r.tekst(r.przytnij(opis, tw, 1f), x + 84, y + 28, SZARY);
    }

    /**
     * Three cases: downloading shows progress, ready shows a play button, and any other state
     * shows a retry button with the error text.
     */
    private static void stanFilmu(Rysownik r, Ui ui, Film f, float bx, float y) {
        if (f.stan == Film.POBIERA) {
            r.warstwa(7);
            r.tekst("Pobieranie " + f.postep + "%", bx, y + 12, SZARY);
            pasekPostepu(r, 6, bx, y + 26, 104, f.postep / 100f);
        } else if (f.stan == Film.GOTOWY) {
            przycisk(r, ui, 6, bx, y + 12, 104, 24, IK_GRAJ, "Odtwórz", ZIELONY, () -> graj(ui, f.id));
        } else {
            przycisk(r, ui, 6, bx, y + 6, 104, 24, IK_RESTART, "Ponów", CZERWONY, () -> ui.akcja("pobierz", f.id));
            r.warstwa(7);
            r.tekst(r.przytnij(f.blad, 104, 0.75f), bx, y + 34, CZERWONY, 0.75f);
        }
    }

    // ---- kontrolki ----

    private static void przycisk(Rysownik r, Ui ui, int warstwa, float x, float y, float w, float h,
                                 int ikona, String tekst, int kolor, Runnable klik) {
        r.warstwa(warstwa);
        r.prost(x, y, w, h, ui.nad(x, y, w, h) ? jasniej(kolor) : kolor);
        // Ikona i tekst wysrodkowane razem
        float s = h - 8, tw = tekst == null ? 0 : r.szer(tekst);
        // Centres the icon, the 4 px gap and the text as one group; the icon size is h - 8, and a
        // negative ikona means no icon and no gap.
        float sx = x + (w - (ikona < 0 ? 0 : s) - (ikona >= 0 && tekst != null ? 4 : 0) - tw) / 2;
        r.warstwa(warstwa + 1);
        if (ikona >= 0) {
            r.ikona(ikona, sx, y + 4, s);
            sx += s + 4;
        }
        // Centres the text vertically, taking its height as 8 px.
        if (tekst != null) r.tekst(tekst, sx, y + (h - 8) / 2, TEKST);
        // Uses the clipping helper, so buttons inside a scrolled list are clickable only over
        // their visible part.
        strefa(ui, x, y, w, h, klik);
    }

    private static void suwak(Rysownik r, Ui ui, int warstwa, float x, float y, float w, float f,
                              Consumer<Float> naUstaw) {
        f = Math.max(0, Math.min(1, f));
        r.warstwa(warstwa);
        r.prost(x, y + 5, w, 3, 0x60FFFFFF);
        r.warstwa(warstwa + 1);
        r.prost(x, y + 5, w * f, 3, AKCENT);
        r.warstwa(warstwa + 2);
        r.prost(x + w * f - 3, y + 2, 6, 9, ui.nad(x, y, w, 12) ? TEKST : 0xFFC8CCD4);
        // The slider's drag area is 12 px high, covering the track and the knob.
        ui.suwak(x, y, w, 12, naUstaw);
    }

    private static void pasekPostepu(Rysownik r, int warstwa, float x, float y, float w, float f) {
        r.warstwa(warstwa);
        r.prost(x, y, w, 3, 0x80000000);
        r.warstwa(warstwa + 1);
        r.prost(x, y, w * Math.max(0, Math.min(1, f)), 3, AKCENT);
    }

    private static void strefa(Ui ui, float x, float y, float w, float h, Runnable klik) {
        // Trims the area to the clip range; a row at y 70 with height 24 in a list whose top is 86
        // keeps only y 86..94, and an area fully outside it is dropped.
        float y0 = Math.max(y, klipOd), y1 = Math.min(y + h, klipDo);
        if (y1 > y0) ui.strefa(x, y0, w, y1 - y0, klik);
    }

    private static int jasniej(int c) {
        int r = Math.min(255, (c >> 16 & 255) + 28), g = Math.min(255, (c >> 8 & 255) + 28),
                b = Math.min(255, (c & 255) + 28);
        // Adds 28 to each colour channel, capped at 255, and keeps alpha: 0xFF343944 becomes
        // 0xFF505560.
        return c & 0xFF000000 | r << 16 | g << 8 | b;
    }
}
