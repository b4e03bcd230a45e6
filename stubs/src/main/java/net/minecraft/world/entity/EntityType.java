// Stand-in for Minecraft's EntityType (the game is not served): creates entities of one kind.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public final EntityFactory<T> fabryka;
    public final String nazwa;

    private EntityType(EntityFactory<T> fabryka, String nazwa) { this.fabryka = fabryka; this.nazwa = nazwa; }

    public T create(Level poziom) { return fabryka.create(this, poziom); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> typ, Level poziom);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> fabryka;

        private Builder(EntityFactory<T> fabryka) { this.fabryka = fabryka; }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> fabryka, MobCategory kategoria) { return new Builder<>(fabryka); }

        /**
         * Ignores the size here; in Minecraft it sets the dimensions of the entity type.
         */
        public Builder<T> sized(float szer, float wys) { return this; }
        public Builder<T> passengerAttachments(float... y) { return this; }
        public Builder<T> noSummon() { return this; }
        public Builder<T> clientTrackingRange(int zasieg) { return this; }
        public EntityType<T> build(String nazwa) { return new EntityType<>(fabryka, nazwa); }
    }
}
