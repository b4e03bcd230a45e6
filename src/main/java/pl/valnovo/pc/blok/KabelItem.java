/*
 * Joins a computer to a monitor, screen or speaker in two clicks. The first right-click on a valid
 * block stores that end per player on the server. A second click on a different block reads the
 * stored end back and works out which side is the computer. It then checks the type, the range and
 * the free ports, records the link on both sides and syncs them. Clicking the stored block again
 * cancels the pair. A stored end is ignored once it is older than 2400 game ticks, belongs to
 * another dimension or is for the other cable type.
 */
package pl.valnovo.pc.blok;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import pl.valnovo.pc.Konfig;

/**
 * Kabel łączący komputer z monitorem/ekranem (do 4 na komputer) albo
 * z głośnikiem. PPM na jednym końcu, potem na drugim; odpinanie to
 * Shift + PPM pustą ręką.
 */
public class KabelItem extends Item {

    /**
     * Pending first ends, keyed by player UUID. The map is static, so every cable item shares it.
     * Entries live only in memory and are overwritten by the player's next first click rather than
     * cleared on expiry.
     */
    private static final Map<UUID, Koniec> ZACZETE = new ConcurrentHashMap<>();
    /**
     * One stored end: the block position, the dimension, the cable type and the game time of the
     * click, which the expiry check compares against.
     */
    private record Koniec(BlockPos pos, ResourceKey<Level> wymiar, TypKabla typ, long kiedy) {}

    /**
     * Cable kind, fixed at construction; it decides whether the far end must be a monitor or a
     * speaker.
     */
    public final TypKabla typ;

    public KabelItem(TypKabla typ, Properties wl) {
        super(wl);
        this.typ = typ;
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level poziom = ctx.getLevel();
        Player gracz = ctx.getPlayer();
        BlockPos pos = ctx.getClickedPos();
        BlockEntity be = poziom.getBlockEntity(pos);
        // A computer is a valid end for both kinds. Otherwise HDMI needs a MonitorBE and audio
        // needs a GlosnikBE, and clicks on any other block pass through to normal use.
        boolean pasuje = be instanceof KomputerBE
                || (typ == TypKabla.HDMI ? be instanceof MonitorBE : be instanceof GlosnikBE);
        if (!pasuje) return InteractionResult.PASS;
        // The client only reports success; pairing state and all checks run on the server.
        if (poziom.isClientSide || gracz == null) return InteractionResult.SUCCESS;

        Koniec pierwszy = ZACZETE.get(gracz.getUUID());
        // 2400 ticks is two minutes at the normal 20 ticks per second. A stale or mismatched end
        // is treated as absent, so this click starts a new pair and replaces the old entry.
        if (pierwszy != null && (pierwszy.typ != typ
                || !pierwszy.wymiar.equals(poziom.dimension())
                || poziom.getGameTime() - pierwszy.kiedy > 2400)) {
            pierwszy = null; // przeterminowany / nie ten kabel
        }

        if (pierwszy != null && !pierwszy.pos.equals(pos)) {
            // The entry is removed before validation, so a failed second click also discards the
            // first end and the player must start again.
            ZACZETE.remove(gracz.getUUID());
            BlockEntity a = poziom.getBlockEntity(pierwszy.pos);
            // Either click may be the computer. First a monitor, then the computer: komp comes
            // from be and urz is the monitor. Two computers leave urz a computer, and two monitors
            // leave komp null; both end in the error below.
            KomputerBE komp = a instanceof KomputerBE k ? k
                    : be instanceof KomputerBE k2 ? k2 : null;
            BlockEntity urz = a instanceof KomputerBE ? be : a;
            boolean urzOk = typ == TypKabla.HDMI ? urz instanceof MonitorBE : urz instanceof GlosnikBE;
            if (komp == null || !urzOk) {
                return blad(gracz, typ == TypKabla.HDMI
                        ? "Kabel HDMI łączy komputer z monitorem albo ekranem."
                        : "Kabel audio łączy komputer z głośnikiem.");
            }
            BlockPos up = urz.getBlockPos();
            int max = Konfig.MAX_KABEL.get();
            // Compares squared distance with the squared limit, computed as a double. With a limit
            // of 16, a device 10 blocks east and 10 up gives 200 ≤ 256 and connects.
            if (komp.getBlockPos().distSqr(up) > (double) max * max) {
                return blad(gracz, "Za daleko — kabel ma najwyżej " + max + " bloków.");
            }
            if (urz instanceof MonitorBE m) {
                // A screen is blocked when its formation already reports any cable; a plain
                // monitor is blocked by its own back-link to a computer.
                if (m instanceof EkranBE e) {
                    if (e.formacja().kabli() > 0) {
                        return blad(gracz, "Ten ekran już ma kabel HDMI (Shift+PPM pustą ręką, żeby odpiąć).");
                    }
                } else if (m.komputer != null) {
                    return blad(gracz, "Ten monitor już ma kabel (Shift+PPM pustą ręką, żeby odpiąć).");
                }
                // The back-link and the list entry are written together, which keeps the entry
                // from being pruned by sprawdzPolaczenia in KomputerBE.
                if (komp.monitory.contains(up)) return blad(gracz, "Już podłączone.");
                if (komp.monitory.size() >= KomputerBE.MAX_MONITOROW)
                    return blad(gracz, "Komputer ma już " + KomputerBE.MAX_MONITOROW + " wyjścia HDMI zajęte.");
                m.komputer = komp.getBlockPos();
                komp.monitory.add(up.immutable());
                m.synchronizuj();
            } else if (urz instanceof GlosnikBE g) {
                if (g.komputer != null) return blad(gracz, "Ten głośnik już ma kabel (Shift+PPM pustą ręką, żeby odpiąć).");
                if (komp.glosniki.size() >= KomputerBE.MAX_GLOSNIKOW)
                    return blad(gracz, "Komputer ma już " + KomputerBE.MAX_GLOSNIKOW + " głośników.");
                g.komputer = komp.getBlockPos();
                // Domyślny kanał: pierwsze podłączenie → lewy (0), drugie → prawy (1), reszta bez zmian.
                if (komp.glosniki.isEmpty()) {
                    g.kanal = GlosnikBE.LEWY;
                } else if (komp.glosniki.size() == 1) {
                    g.kanal = GlosnikBE.PRAWY;
                }
                komp.glosniki.add(up.immutable());
                g.synchronizuj();
            }
            // The computer's device list changed in both branches, so it is synced after the
            // device.
            komp.synchronizuj();
            // A cable is used up only on a completed connection, and never in creative mode; the
            // first click consumes nothing.
            if (!gracz.getAbilities().instabuild) ctx.getItemInHand().shrink(1);
            poziom.playSound(null, up, SoundEvents.LEASH_KNOT_PLACE, SoundSource.BLOCKS, 0.8f, 1.1f);
            gracz.displayClientMessage(Component.literal("Podłączono kablem " + typ.nazwa + "!")
                    .withStyle(ChatFormatting.GREEN), true);
            return InteractionResult.SUCCESS;
        }

        if (pierwszy != null) { // ten sam koniec: anulowanie
            ZACZETE.remove(gracz.getUUID());
            gracz.displayClientMessage(Component.literal("Kabel " + typ.nazwa + ": anulowano"), true);
            return InteractionResult.SUCCESS;
        }

        // Stores an immutable copy of the clicked position with the current dimension and game
        // time, replacing any earlier entry for this player.
        ZACZETE.put(gracz.getUUID(), new Koniec(pos.immutable(), poziom.dimension(), typ, poziom.getGameTime()));
        // The hint names the end that is still missing, based on whether the first click hit a
        // computer.
        String drugi = be instanceof KomputerBE ? (typ == TypKabla.HDMI ? "monitor albo ekran" : "głośnik") : "komputer";
        gracz.displayClientMessage(Component.literal("Kabel " + typ.nazwa + " wpięty. Teraz kliknij " + drugi + ".")
                .withStyle(ChatFormatting.AQUA), true);
        poziom.playSound(null, pos, SoundEvents.LEASH_KNOT_PLACE, SoundSource.BLOCKS, 0.6f, 1.4f);
        return InteractionResult.SUCCESS;
    }

    /**
     * Shared failure path: red action-bar text and FAIL, with the stack left untouched.
     */
    private static InteractionResult blad(Player g, String tekst) {
        g.displayClientMessage(Component.literal(tekst).withStyle(ChatFormatting.RED), true);
        return InteractionResult.FAIL;
    }

    /**
     * Tooltip lines depend only on the cable type.
     */
    @Override
    public void appendHoverText(ItemStack stos, Item.TooltipContext ctx, List<Component> linie, TooltipFlag flaga) {
        linie.add(Component.literal(typ == TypKabla.HDMI
                ? "Komputer ↔ monitor / ekran (do 4 wyjść)"
                : "Komputer ↔ głośnik").withStyle(ChatFormatting.GRAY));
        linie.add(Component.literal("PPM na jednym końcu, potem na drugim")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
