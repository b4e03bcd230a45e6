// Stand-in for Minecraft's Player (the game is not served): messages, abilities, inventory and profile.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final GameProfile profil;
    private final Abilities zdolnosci = new Abilities();
    private final Inventory ekwipunek = new Inventory(this);
    /** What the player saw: action-bar lines and chat lines, in order. */
    public final List<Component> pasek = new ArrayList<>(), czat = new ArrayList<>();

    protected Player(Level poziom, GameProfile profil) {
        // Passes a null entity type, so getType() gives null for players here, unlike Minecraft,
        // where it is the player type.
        super(null, poziom);
        this.profil = profil;
        setUUID(profil.getId());
    }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder dane) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}

    public GameProfile getGameProfile() { return profil; }
    public Abilities getAbilities() { return zdolnosci; }
    public Inventory getInventory() { return ekwipunek; }
    public ItemStack getMainHandItem() { return ekwipunek.getSelected(); }
    public BlockPos blockPosition() { return BlockPos.containing(getX(), getY(), getZ()); }

    public void displayClientMessage(Component c, boolean naPasku) { (naPasku ? pasek : czat).add(c); }
}
