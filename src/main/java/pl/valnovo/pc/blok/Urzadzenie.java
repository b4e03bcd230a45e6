/*
 * Abstract base for entity blocks with a horizontal front. The subclass passes a shape per
 * direction, such as from Ksztalt.kierunki. The PRZOD facing, set at placement and kept through
 * structure rotation and mirroring, picks the shape for outline and light occlusion. Clicks made
 * with a KabelItem skip block interaction, and upusc drops items only when the stack isn't empty.
 */
package pl.valnovo.pc.blok;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Wspólna baza urządzeń stawianych przodem do gracza: obrót, kształt zależny
 * od kierunku i przepuszczanie kliknięć kablem.
 */
public abstract class Urzadzenie extends BaseEntityBlock {

    public static final DirectionProperty PRZOD = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Must hold every horizontal direction; otherwise getShape would return null for that facing.
     */
    private final Map<Direction, VoxelShape> ksztalty;

    protected Urzadzenie(BlockBehaviour.Properties wlasciwosci, Map<Direction, VoxelShape> ksztalty) {
        super(wlasciwosci);
        this.ksztalty = ksztalty;
        // NORTH is the default because it is the unrotated orientation in Ksztalt.punkt.
        registerDefaultState(stateDefinition.any().setValue(PRZOD, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(PRZOD);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front faces the player: a player looking north places a block whose front faces
        // south.
        return defaultBlockState().setValue(PRZOD, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState stan, Rotation rotacja) {
        return stan.setValue(PRZOD, rotacja.rotate(stan.getValue(PRZOD)));
    }

    @Override
    protected BlockState mirror(BlockState stan, Mirror lustro) {
        // Mirroring is turned into a rotation of the facing; e.g. FRONT_BACK on an EAST block
        // gives a half turn to WEST.
        return stan.rotate(lustro.getRotation(stan.getValue(PRZOD)));
    }

    @Override
    protected RenderShape getRenderShape(BlockState stan) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState stan, BlockGetter poziom, BlockPos pos, CollisionContext ctx) {
        return ksztalty.get(stan.getValue(PRZOD));
    }

    @Override
    protected boolean useShapeForLightOcclusion(BlockState stan) {
        // Light is blocked by the real shape rather than the full cube.
        return true;
    }

    /** Kliknięcie kablem obsługuje przedmiot, nie blok. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stos, BlockState stan, Level poziom, BlockPos pos,
                                              Player gracz, InteractionHand reka, BlockHitResult traf) {
        // SKIP_DEFAULT_BLOCK_INTERACTION skips useWithoutItem, so the cable item's own use logic
        // handles the click.
        if (stos.getItem() instanceof KabelItem) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        return super.useItemOn(stos, stan, poziom, pos, gracz, reka, traf);
    }

    protected static void upusc(Level poziom, BlockPos pos, ItemStack stos) {
        // Skips empty stacks, such as Polaczenia.kabel with a count of zero.
        if (!stos.isEmpty()) Block.popResource(poziom, pos, stos);
    }
}
