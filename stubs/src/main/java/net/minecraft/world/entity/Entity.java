// Stand-in for Minecraft's Entity (the game is not served): position, riding, removal and persistent data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> typ;
    private Level poziom;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float obrotY;
    private boolean usuniety, kuca;
    private Entity pojazd;
    private final List<Entity> pasazerowie = new ArrayList<>();
    private CompoundTag trwale;
    public boolean noPhysics;
    public int tickCount;

    protected Entity(EntityType<?> typ, Level poziom) {
        this.typ = typ;
        this.poziom = poziom;
        defineSynchedData(new SynchedEntityData.Builder());
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder dane);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /**
     * Only counts ticks in this stub, whereas Minecraft's entity tick also runs the entity's base
     * update.
     */
    public void tick() { tickCount++; }

    public EntityType<?> getType() { return typ; }
    public Level level() { return poziom; }
    public void setLevel(Level poziom) { this.poziom = poziom; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public float getYRot() { return obrotY; }
    public void setYRot(float obrot) { obrotY = obrot; }
    /**
     * Always a zero vector in this stub, while Minecraft returns the entity's current motion.
     */
    public Vec3 getDeltaMovement() { return new Vec3(0, 0, 0); }
    public double distanceToSqr(Vec3 p) { return position().distanceToSqr(p); }

    /**
     * Ignores its argument here; in Minecraft it sets the entity's invisible flag.
     */
    public void setInvisible(boolean n) {}
    public boolean isShiftKeyDown() { return kuca; }
    public void setShiftKeyDown(boolean k) { kuca = k; }
    public boolean isSpectator() { return false; }
    public boolean isFallFlying() { return false; }
    public boolean isPickable() { return true; }
    public boolean shouldBeSaved() { return true; }

    public boolean isRemoved() { return usuniety; }
    public void discard() {
        usuniety = true;
        for (Entity p : List.copyOf(pasazerowie)) p.stopRiding();
        stopRiding();
    }

    public boolean startRiding(Entity pojazd, boolean sila) {
        if (this.pojazd != null || pojazd == this || pojazd.usuniety) return false;
        this.pojazd = pojazd;
        pojazd.pasazerowie.add(this);
        return true;
    }

    public void stopRiding() {
        if (pojazd != null) {
            pojazd.pasazerowie.remove(this);
            pojazd = null;
        }
    }

    public Entity getVehicle() { return pojazd; }
    public boolean isPassenger() { return pojazd != null; }
    public List<Entity> getPassengers() { return List.copyOf(pasazerowie); }

    /** NeoForge's data kept with the entity; the host saves it for players. */
    public CompoundTag getPersistentData() {
        if (trwale == null) trwale = new CompoundTag();
        return trwale;
    }

    public void setPersistentData(CompoundTag t) { trwale = t; }
}
