/*
 * Invisible mount entity without physics that a player sits on. On the server it discards itself
 * on a tick where it has no passenger or is older than 432000 ticks. It is never saved, cannot be
 * picked and has no synced data.
 */
package pl.valnovo.pc.blok;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import pl.valnovo.pc.Rejestr;

/**
 * Niewidzialny byt bez fizyki, na którym siedzi gracz. Nie jest zapisywany
 * i znika, gdy nie ma pasażera albo po 432000 tickach.
 */
public class Siedzisko extends Entity {

    public Siedzisko(EntityType<? extends Siedzisko> typ, Level poziom) {
        super(typ, poziom);
        noPhysics = true;
        setInvisible(true);
    }

    public Siedzisko(Level poziom, double x, double y, double z, float obrot) {
        this(Rejestr.SIEDZISKO.get(), poziom);
        setPos(x, y, z);
        // Yaw at spawn, which a seated rider starts out facing.
        setYRot(obrot);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder dane) {
    }

    @Override
    public void tick() {
        super.tick();
        // tickCount counts from this instance's creation. The check runs server-side only, so
        // removal reaches clients as an entity removal.
        if (!level().isClientSide && (getPassengers().isEmpty() || tickCount > 432000)) {
            discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }
}
