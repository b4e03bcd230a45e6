package pl.valnovo.pc.klient.ekran;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;

import pl.valnovo.pc.siec.Pakiety;

/** Stan interfejsu komputera -- wspolny dla ekranu po usiadzeniu i okna w swiecie. */
public class Ui {

    /**
     * strefa() sets only klik and suwak() sets only suwak. The other one is always null.
     */
    public record Strefa(float x, float y, float w, float h, Runnable klik, Consumer<Float> suwak) {
        boolean trafia(float mx, float my) {
            // The edges are half-open, so a shared border belongs to only one of two adjacent
            // zones.
            return mx >= x && my >= y && mx < x + w && my < y + h;
        }
    }

    public final BlockPos komputer;
    public final boolean interaktywny;

    // kursor w pikselach kanwy
    public float mx = -1, my = -1;

    public String okno = "pulpit";
    public boolean start, pelnyEkran;
    public String szukaj = "";
    /** Pole szukania aktywne */
    public boolean fokus;
    public List<Pakiety.Wynik> wyniki = List.of();
    public boolean szukam;
    public String blad = "";
    /** Zapytanie, ktorego dotycza wyniki */
    public String zapytanieWynikow = "";
    public float przewinYt;
    /** Przewiniecie listy pobranych */
    public float przewinPob;

    // strefy klikniec z ostatniej klatki
    public final List<Strefa> strefy = new ArrayList<>();

    /** Wyzsza jakosc -- ustawiana dla ekranu po usiadzeniu */
    public boolean hd;

    /** Czas ostatniego ruchu myszy */
    public long ruchMyszy;

    public String powiadomienie = "";
    public long powiadomienieDo;
    /** Znane stany filmow -- powiadomienie przy zmianie stanu */
    public final Map<String, Integer> znaneStany = new HashMap<>();

    /**
     * Pozycja suwaka filmu podczas ciagniecia (0..1), -1 gdy suwak nie jest ciagniety.
     */
    public float suwakFilmu = -1f;

    public Ui(BlockPos komputer, boolean interaktywny) {
        this.komputer = komputer;
        this.interaktywny = interaktywny;
    }

    /**
     * Always false when not interactive, so nothing hovers.
     */
    public boolean nad(float x, float y, float w, float h) {
        return interaktywny && mx >= x && my >= y && mx < x + w && my < y + h;
    }

    public void strefa(float x, float y, float w, float h, Runnable klik) {
        // Zones are recorded only when interactive. A non-interactive Ui has no zones.
        if (interaktywny) strefy.add(new Strefa(x, y, w, h, klik, null));
    }

    public void suwak(float x, float y, float w, float h, Consumer<Float> naUstaw) {
        if (interaktywny) strefy.add(new Strefa(x, y, w, h, null, naUstaw));
    }

    public void akcja(String akcja, String arg) {
        // A non-interactive Ui never sends packets.
        if (!interaktywny) return;
        PacketDistributor.sendToServer(new Pakiety.AkcjaC2S(komputer, akcja, arg));
    }

    public void otworz(String nazwa) {
        okno = nazwa;
        start = false;
        // Opening YouTube puts focus straight on the search field. Any other window removes it.
        fokus = "youtube".equals(nazwa);
        akcja("app", nazwa);
    }

    public void powiadom(String tekst) {
        powiadomienie = tekst;
        // The notification stays for 4.5 seconds from now.
        powiadomienieDo = System.currentTimeMillis() + 4500;
    }
}
