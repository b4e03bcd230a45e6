// Stand-in for NeoForge's ModConfigSpec (NeoForge is not served): values with comments and ranges, read from and written to TOML through night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ModConfigSpec {
    private final List<ConfigValue<?>> wartosci;

    private ModConfigSpec(List<ConfigValue<?>> wartosci) { this.wartosci = wartosci; }

    /** Reads the file; a number out of its range is set to the nearest bound, a missing value or one of the wrong type takes its default, and the file is written back with the comments. */
    public void wczytaj(Path plik) {
        try (CommentedFileConfig c = CommentedFileConfig.builder(plik, TomlFormat.instance()).sync().preserveInsertionOrder().build()) {
            c.load();
            boolean zapisz = false;
            for (ConfigValue<?> w : wartosci) {
                Object v = c.get(w.klucz);
                if (!w.dobra(v)) {
                    v = w.popraw(v);
                    c.set(w.klucz, v);
                    zapisz = true;
                }
                c.setComment(w.klucz, w.komentarz);
                w.ustawZPliku(v);
            }
            if (zapisz) c.save();
        }
    }

    public static class ConfigValue<T> {
        final String klucz, komentarz;
        final T domyslna;
        private final Predicate<Object> test;
        private T wartosc;

        ConfigValue(String klucz, String komentarz, T domyslna, Predicate<Object> test) {
            this.klucz = klucz; this.komentarz = komentarz; this.domyslna = domyslna; this.test = test;
        }

        boolean dobra(Object v) { return v != null && test.test(v); }

        Object popraw(Object v) { return domyslna; }

        @SuppressWarnings("unchecked")
        void ustawZPliku(Object v) { wartosc = (T) v; }

        public T get() { return wartosc == null ? domyslna : wartosc; }
        public void set(T v) { wartosc = v; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(String klucz, String komentarz, int domyslna, int min, int max) {
            super(klucz, komentarz, domyslna, v -> v instanceof Integer i && i >= min && i <= max);
            this.min = min; this.max = max;
        }

        /** A whole number (night-config reads a large one as a Long) goes to the nearest bound. */
        @Override Object popraw(Object v) {
            return v instanceof Integer || v instanceof Long ? (int) Math.max(min, Math.min(max, ((Number) v).longValue())) : domyslna;
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> wartosci = new ArrayList<>();
        private String komentarz = "";

        public Builder comment(String k) { komentarz = " " + k; return this; }

        public <T> ConfigValue<T> define(String klucz, T domyslna) {
            return dodaj(new ConfigValue<>(klucz, komentarz, domyslna, v -> domyslna.getClass().isInstance(v)));
        }

        public IntValue defineInRange(String klucz, int domyslna, int min, int max) {
            return dodaj(new IntValue(klucz, komentarz + "\n Zakres: " + min + " ~ " + max, domyslna, min, max));
        }

        private <V extends ConfigValue<?>> V dodaj(V w) {
            wartosci.add(w);
            komentarz = "";
            return w;
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(wartosci)); }
    }
}
