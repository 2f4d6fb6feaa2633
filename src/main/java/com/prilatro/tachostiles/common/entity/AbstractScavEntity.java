/*
 * Runs gun-wielding hostile mobs whose targeting, facing, shooting upkeep and door handling are
 * driven from the server AI step. Each such step runs checkForCloserTarget first, which keeps,
 * drops or replaces the attack target, handles the line-of-sight grace period and blindness, and
 * records a last known position in the public investigation fields. The SmartBrainLib brain then
 * runs, after which rotation is forced toward the target or a heard gunshot, and tickExtras opens
 * or closes doors and gates, escapes powder snow and keeps the held gun drawn, aimed and reloaded.
 * Server code reports state changes as entity event bytes, which m_7822_ turns into client-side
 * alert text and a flash overlay eased in m_8119_. Doors and gates opened by this entity are
 * remembered in openedByMe and closed once it walks away.
 */
package com.prilatro.tachostiles.common.entity;

import com.prilatro.tachostiles.Config;
import com.prilatro.tachostiles.TaCZHostiles;
import com.prilatro.tachostiles.common.compat.LrTacticalCompat;
import com.prilatro.tachostiles.common.entity.behavior.CombatMovement;
import com.prilatro.tachostiles.common.entity.behavior.FollowPatrolLeader;
import com.prilatro.tachostiles.common.entity.behavior.InvestigateLastKnownPosition;
import com.prilatro.tachostiles.common.entity.behavior.NoRotationLookControl;
import com.prilatro.tachostiles.common.entity.behavior.NoRotationMoveControl;
import com.prilatro.tachostiles.common.entity.behavior.TaczShootAttack;
import com.prilatro.tachostiles.common.entity.behavior.WaterAvoidingSetRandomWalkTarget;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ReloadState;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;
import com.tacz.guns.item.ModernKineticGunItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.PowderSnowBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.SmartBrainProvider;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.OneRandomBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.look.LookAtTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.misc.Idle;
import net.tslat.smartbrainlib.api.core.behaviour.custom.move.MoveToWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetPlayerLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Base class for gun-wielding TaCZ hostile NPCs driven by SmartBrainLib:
 *  - only engages targets within {@link Config#MAX_SIGHT_RANGE} that are in line of sight
 *  - investigates the last known position after losing sight or hearing gunfire
 *  - follows a patrol leader or wanders when idle
 *  - blind-fires toward the last known position while blinded
 *  - opens and closes doors and fence gates along its path
 */
public abstract class AbstractScavEntity extends PathfinderMob implements SmartBrainOwner<AbstractScavEntity> {

    /**
     * Read through isDrivingRawMovementInput; within this class the flag is only ever assigned
     * false, in the blinded branch of checkForCloserTarget, next to the calls m_21564_(0.0F) and
     * m_21570_(0.0F).
     */
    public boolean isDrivingRawMovementInput() { return this.drivingRawMovementInput; }
    public boolean drivingRawMovementInput = false;


    /** Whether this entity is the leader of its patrol. */
    public boolean patrolLeader = false;
    /** The patrol leader this member follows. */
    @Nullable public UUID patrolLeaderId = null;
    /** The target being investigated after losing sight of it; null when no investigation is active. */
    public UUID investigateTargetId = null;
    /** Last known position being investigated. */
    public BlockPos investigatePosition = null;
    /** Tick at which a target was reacquired while investigating. */
    public int investigateReacquireTick = -1000;
    /** Game tick when LOS on the current target was first lost; -1 while seen. */
    private long losLostAtTick = -1L;
    /** Bumped every time the current attack target is dropped. */
    public int combatGeneration = 0;

    /**
     * One-slot item handler built once per entity and holding a creative ammo box; it is what the
     * ITEM_HANDLER capability hands out, so the gun operator's reloads can find ammunition on the
     * entity.
     */
    private final ItemStackHandler ammoCapability = createAmmoCapability();
    /**
     * Lazily wraps the same handler instance; invalidateCaps invalidates this optional so holders
     * stop using it after the entity is gone.
     */
    private final LazyOptional<IItemHandler> ammoCapabilityHandler = LazyOptional.of(() -> ammoCapability);

    /**
     * The anonymous subclass refuses both directions of transfer: extractItem always returns
     * ItemStack.f_41583_ and insertItem returns the offered stack as the remainder, so nothing can
     * be pulled out or pushed in through the handler. Only the setStackInSlot call below fills the
     * single slot.
     */
    private static ItemStackHandler createAmmoCapability() {
        ItemStackHandler handler = new ItemStackHandler(1) {
            @Override @Nonnull
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                return ItemStack.f_41583_;
            }

            @Override @Nonnull
            public ItemStack insertItem(int slot, @Nonnull ItemStack stack, boolean simulate) {
                return stack;
            }
        };
        // If the item cannot be found, or the lookup yields Items.f_41852_, an error is logged and
        // the handler is returned with its slot empty, leaving the entity with only the ammunition
        // already in its gun.
        Item ammoBoxItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation("tacz", "ammo_box"));
        if (ammoBoxItem == null || ammoBoxItem == Items.f_41852_) {
            TaCZHostiles.LOGGER.error("[AbstractScavEntity] Could not find item 'tacz:ammo_box' - is TaCZ out of date or missing? NPCs will be unable to reload once their starting magazine runs dry.");
            return handler;
        }
        ItemStack infiniteAmmoBox = new ItemStack(ammoBoxItem);
        // setCreative is applied only when the item really implements IAmmoBox; otherwise the
        // plain stack is still placed in the slot.
        if (infiniteAmmoBox.m_41720_() instanceof IAmmoBox box) {
            box.setCreative(infiniteAmmoBox, true);
        }
        handler.setStackInSlot(0, infiniteAmmoBox);
        return handler;
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // Every ITEM_HANDLER request gets the ammo handler regardless of side; all other
        // capabilities go to the superclass.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return ammoCapabilityHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Called after the superclass so this entity's own optional is invalidated alongside the
        // inherited ones.
        ammoCapabilityHandler.invalidate();
    }

    /**
     * Sets up pathing weights, the non-rotating move and look controls, a float goal, and
     * config-driven health and follow range.
     */
    protected AbstractScavEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21441_(BlockPathTypes.WATER, 6.0F);
        this.m_21441_(BlockPathTypes.WATER_BORDER, 4.0F);

        // Both controls are replaced by NoRotation variants, so yaw is set directly by
        // forceLockRotationOnTarget, applySoundAlertFacing and blindFire instead.
        this.f_21342_ = new NoRotationMoveControl(this);
        this.f_21365_ = new NoRotationLookControl(this);

        // A FloatGoal is registered at priority 0 in f_21345_, beside the SmartBrainLib brain.
        this.f_21345_.m_25352_(0, new FloatGoal(this));

        // Order matters: the attribute in maxHealthAttr is overwritten from Config.NPC_MAX_HEALTH
        // first, replacing the 80.0 base from createAttributes, and only afterwards is m_21233_()
        // read and passed to m_21153_, so that call sees the configured figure.
        AttributeInstance maxHealthAttr = this.m_21051_(Attributes.f_22276_);
        if (maxHealthAttr != null) {
            maxHealthAttr.m_22100_(Config.NPC_MAX_HEALTH.get());
        }
        this.m_21153_(this.m_21233_());

        // The follow range attribute is replaced by Config.MAX_SIGHT_RANGE, overriding the 64.0
        // default, so it matches the distance used by the sight and target searches.
        AttributeInstance followRangeAttr = this.m_21051_(Attributes.f_22277_);
        if (followRangeAttr != null) {
            followRangeAttr.m_22100_(Config.MAX_SIGHT_RANGE.get());
        }
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        GroundPathNavigation navigation = new GroundPathNavigation(this, level);
        boolean canOpenDoors = Config.CAN_OPEN_DOORS.get();
        navigation.m_26575_().m_77355_(canOpenDoors);
        navigation.m_26575_().m_77351_(canOpenDoors);
        return navigation;
    }

    /**
     * Attribute defaults for registration; the maximum health and follow range set here are
     * overwritten per instance in the constructor.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 80.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22281_, 3.0);
    }

    public int lastMeleeTick = -10000;

    /** Last tick this scav was blinded. */
    public int lastBlindedTick = -10000;

    /**
     * Number of ticks reactToGunshot keeps the entity turned toward a heard shot, stored as
     * soundAlertUntilTick.
     */
    private static final int SOUND_ALERT_HOLD_TICKS = 40;
    /**
     * Ticks a target is kept after sight is lost before it is dropped; with losLostAtTick 1000,
     * the target survives through tick 1059 and is dropped at tick 1060.
     */
    private static final int LOS_LOSS_GRACE_TICKS = 60;

    /**
     * Looked up on each call rather than cached; every gun action in this class goes through it.
     */
    public IGunOperator gunOperator() {
        return IGunOperator.fromLivingEntity(this);
    }

    /**
     * True only for a ModernKineticGunItem in the stack returned by m_21205_(); other items turn
     * off aiming, draws, reloads and blind fire.
     */
    public boolean isUsingGun() {
        return this.m_21205_().m_41720_() instanceof ModernKineticGunItem;
    }

    /**
     * Eye-to-eye line of sight, limited to the front half of the view and passing through
     * see-through blocks. Always false while blinded.
     */
    public boolean hasLineOfSight(LivingEntity target) {
        // The checks run cheapest first: blindness, then the half-plane vision test, then the ray
        // march toward the target's eyes.
        if (LrTacticalCompat.isBlinded(this)) {
            return false;
        }
        if (!isInVisionCone(target)) {
            return false;
        }
        Vec3 from = this.m_146892_();
        Vec3 to = target.m_146892_();

        Vec3 currentFrom = from;
        // Bounds the number of pass-through steps; with a sight range of 64.0 that gives 68 clips.
        // Running out of steps, for example behind a long row of see-through blocks, falls to the
        // final false.
        int maxSteps = (int) Math.ceil(Config.MAX_SIGHT_RANGE.get()) + 4;
        for (int i = 0; i < maxSteps; i++) {
            // Clips with block outlines and no fluids from the current start to the target's eyes;
            // a MISS means nothing blocks the rest of the way.
            ClipContext ctx = new ClipContext(currentFrom, to,
                    ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this);
            BlockHitResult result = this.m_9236_().m_45547_(ctx);
            if (result.m_6662_() == HitResult.Type.MISS) {
                return true;
            }
            BlockPos hitPos = result.m_82425_();
            BlockState hitState = this.m_9236_().m_8055_(hitPos);
            // The first block that is not see-through ends the test, whatever lies beyond it.
            if (!isSeeThrough(hitState)) {
                return false;
            }
            // See-through block in the way: exit at the far side of its block and continue to the target.
            Vec3 entry = result.m_82450_();
            // For each axis, finds how far along the unit direction the ray travels from the entry
            // point to the far face of the hit block; the smallest positive distance is where it
            // leaves. Example: entering block x = 10 at x = 10.0 moving in +x gives exitFace 11
            // and t = 1.0. The 1.0e-6 floor skips the face the ray just entered through.
            Vec3 dir = to.m_82546_(currentFrom).m_82541_();
            double exitT = Double.MAX_VALUE;
            double[] dirAxis = {dir.f_82479_, dir.f_82480_, dir.f_82481_};
            double[] entryAxis = {entry.f_82479_, entry.f_82480_, entry.f_82481_};
            int[] blockAxis = {hitPos.m_123341_(), hitPos.m_123342_(), hitPos.m_123343_()};
            for (int axis = 0; axis < 3; axis++) {
                if (Math.abs(dirAxis[axis]) < 1.0e-8) {
                    continue;
                }
                double exitFace = dirAxis[axis] > 0 ? blockAxis[axis] + 1.0 : blockAxis[axis];
                double t = (exitFace - entryAxis[axis]) / dirAxis[axis];
                if (t > 1.0e-6 && t < exitT) {
                    exitT = t;
                }
            }
            // If no axis produced an exit, a fixed step of 1.75 is used so the march still moves
            // forward.
            if (exitT == Double.MAX_VALUE) {
                exitT = 1.75;
            }
            // The extra 0.01 puts the new start just outside the block, so the next clip does not
            // hit the same block again.
            currentFrom = entry.m_82549_(dir.m_82490_(exitT + 0.01));
            // If the next ray start has already gone past the target along this ray, the way is clear.
            if (currentFrom.m_82546_(from).m_82526_(dir) >= to.m_82546_(from).m_82553_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The four blocks listed first count as see-through whatever the config says; glass, glass
     * panes and Blocks.f_50375_ count only when CAN_SEE_THROUGH_GLASS is on.
     */
    private static boolean isSeeThrough(BlockState state) {
        if (state.m_60713_(Blocks.f_50034_) || state.m_60713_(Blocks.f_50359_)
                || state.m_60713_(Blocks.f_50035_) || state.m_60713_(Blocks.f_50360_)) {
            return true;
        }
        return Config.CAN_SEE_THROUGH_GLASS.get() && (state.m_204336_(Tags.Blocks.GLASS)
                || state.m_204336_(Tags.Blocks.GLASS_PANES)
                || state.m_60713_(Blocks.f_50375_));
    }

    /**
     * Takes a dot product of the horizontal offset with a forward vector derived from the yaw; dot
     * >= 0 admits everything up to 90 degrees on either side and ignores height entirely. A target
     * within 0.01 blocks horizontally counts as visible, because no direction can be formed.
     */
    private boolean isInVisionCone(LivingEntity target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        if (dx * dx + dz * dz < 1.0e-4) {
            return true;
        }
        float yawRad = (float) Math.toRadians(this.m_146908_());
        double forwardX = -Mth.m_14031_(yawRad);
        double forwardZ = Mth.m_14089_(yawRad);
        double dot = forwardX * dx + forwardZ * dz;
        return dot >= 0.0;
    }

    @Override
    protected Brain.Provider<?> m_5490_() {
        return new SmartBrainProvider<>(this);
    }

    @Override
    public boolean m_8028_() {
        return true;
    }

    /**
     * Point the entity turns toward after hearing an unseen shot. It is set by reactToGunshot and
     * cleared by clearSoundAlert, by expiry, or once a live target exists.
     */
    @Nullable private Vec3 soundAlertPosition = null;
    /**
     * Tick, measured against f_19797_, at which the sound facing expires.
     */
    private long soundAlertUntilTick = -1L;

    // ---- custom rotation: body and head follow the entity's yaw ----
    private static final float TURN_JUMP_DEGREES = 20.0F;
    /**
     * No gradual turning is computed here: both fields copy the entity's current yaw unchanged
     * each call, so they follow whatever the explicit yaw setters chose.
     */
    @Override
    protected BodyRotationControl m_7560_() {
        return new BodyRotationControl(this) {
            @Override
            public void m_8121_() {
                f_20883_ = AbstractScavEntity.this.m_146908_();
                f_20885_ = AbstractScavEntity.this.m_146908_();
            }
        };
    }

    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        // Limit how far a single incoming rotation update can turn the yaw.
        float before = this.m_146908_();
        // The superclass is called first and its yaw is then overwritten by the limited value.
        // Example: yaw 10 and an incoming 50 gives a delta of 40, clamped to 20, so the yaw
        // becomes 30.
        float delta = Mth.m_14177_(yRot - before);
        super.m_6453_(x, y, z, yRot, xRot, steps, teleport);
        this.m_146922_(before + Mth.m_14036_(delta, -TURN_JUMP_DEGREES, TURN_JUMP_DEGREES));
    }

    @Override
    public boolean m_21526_() {
        return false;
    }

    @Override
    public void m_8119_() {
        // The first branch only updates client-side alert and flash fields; the second re-applies
        // target and sound facing after the superclass tick so they take precedence over it.
        super.m_8119_();
        if (this.m_9236_().m_5776_()) {
            // Alert bubble countdown.
            if (this.clientAlertTicks > 0) this.clientAlertTicks--;
            // Flash state: count down and ease the overlay toward its target.
            if (this.clientFlashTicks > 0) this.clientFlashTicks--;
            this.flashCoverO = this.flashCover;
            // The overlay moves 0.2 per tick toward 1 while flashed and toward 0 otherwise, so it
            // takes five ticks to reach full cover. flashCoverO is saved first so rendering can
            // interpolate between the two ticks.
            this.flashCover = Mth.m_14036_(this.flashCover + (isFlashedClient() ? 0.2F : -0.2F), 0.0F, 1.0F);
        }
        if (!this.m_9236_().m_5776_()) {
            this.forceLockRotationOnTarget();
            this.applySoundAlertFacing();
        }

        // Keep the head aligned with the body yaw.
        this.f_20885_ = this.m_146908_();
        this.f_20886_ = this.f_19859_;
    }

    @Override
    protected void m_8024_() {
        checkForCloserTarget();
        this.tickBrain(this);
        this.forceLockRotationOnTarget();
        this.applySoundAlertFacing();
        tickExtras();
    }

    /**
     * Counts a target only if it exists and m_6084_() is true; a dead target still in memory does
     * not lock rotation, block sound facing or stop door closing.
     */
    private boolean hasLiveAttackTarget() {
        LivingEntity target = BrainUtils.getTargetOfEntity(this);
        return target != null && target.m_6084_();
    }

    /** Snaps the yaw to face the live attack target, if any. */
    public void forceLockRotationOnTarget() {
        // The target is fetched again below; hasLiveAttackTarget already guarantees it is
        // non-null.
        if (!hasLiveAttackTarget()) return;
        LivingEntity target = BrainUtils.getTargetOfEntity(this);
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // When the target is within 0.01 blocks horizontally, no direction can be formed and the
        // current yaw is kept.
        if (dx * dx + dz * dz < 1.0e-4) {
            return;
        }
        // The radian result is converted to degrees and shifted by 90 to match the yaw convention;
        // body yaw and yaw are both set to it.
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        this.m_5618_(yaw);
        this.m_146922_(yaw);
        // Also set the previous-tick values so rendering does not interpolate from the old yaw.
        this.f_20884_ = yaw;
        this.f_19859_ = yaw;
    }

    /**
     * GunId of the gun most recently drawn; tickExtras compares it with the held gun to decide
     * when to draw again, and resets it to empty when no gun is held.
     */
    protected String lastGunId = "";

    // --- alert/visual broadcasts (fired server-side, arrive via m_7822_) ---
    private static final byte ALERT_SPOTTED = 100;        // "!" - just acquired a target
    private static final byte ALERT_INVESTIGATE = 101;    // "?" - heard something, checking it out
    private static final byte ALERT_FLASHED = 102;        // "!!!" - just got blinded
    private static final byte ALERT_FLASH_HOLD = 103;     // "!!!" refresh - still blinded

    /** How long the alert bubble stays up, in ticks. */
    public static final int ALERT_DISPLAY_TICKS = 30;
    /**
     * Kept short because ALERT_FLASH_HOLD is resent every second tick while blinded, so the "!!!"
     * bubble stays up during blindness and disappears within 12 ticks of it ending.
     */
    private static final int FLASH_HOLD_TICKS = 12;

    private void tickExtras() {
        // Server only; the client has none of this work to do.
        if (this.m_9236_().m_5776_()) {
            return;
        }
        tryOpenNearbyObstacles();
        popOutOfPowderSnow();
        if (isUsingGun()) {
            boolean hasTarget = BrainUtils.getTargetOfEntity(this) != null;
            IGunOperator op = gunOperator();
            // Aims whenever a target memory exists, dead or alive, and lowers the gun otherwise.
            op.aim(hasTarget);
            ItemStack current = this.m_21205_();

            // A stack with no tag gives an empty id, and an empty id never counts as the same gun.
            String currentGunId = current.m_41782_() ? current.m_41783_().m_128461_("GunId") : "";
            boolean sameGun = !currentGunId.isEmpty() && currentGunId.equals(lastGunId);

            if (!sameGun) {
                // New or changed gun: play the draw.
                lastGunId = currentGunId;
                op.draw(() -> current);
            }

            // A null reload state is treated as not reloading.
            ReloadState reloadState = op.getSynReloadState();
            boolean isReloading = reloadState != null && reloadState.getStateType() != ReloadState.StateType.NOT_RELOADING;

            // Blindness takes priority: a reload in progress is cancelled and none is started.
            // Otherwise a reload starts only when the GunCurrentAmmoCount tag reads 0 and none is
            // already running; a stack without a tag never triggers one.
            if (LrTacticalCompat.isBlinded(this)) {
                // No reloading while blinded.
                if (isReloading) {
                    op.cancelReload();
                }
            } else if (!isReloading && current.m_41782_() && current.m_41783_().m_128451_("GunCurrentAmmoCount") == 0) {
                op.reload();
            }
        } else {
            // Clearing the id ensures that switching back to any gun later plays the draw again.
            lastGunId = "";
        }
    }

    /** Moves the entity up out of powder snow. */
    private void popOutOfPowderSnow() {
        // Acts when f_146808_ is true or the block at the feet is powder snow; otherwise nothing
        // changes.
        boolean feetInSnow = this.m_9236_().m_8055_(this.m_20183_()).m_60734_() instanceof PowderSnowBlock;
        if (!this.f_146808_ && !feetInSnow) {
            return;
        }
        BlockPos.MutableBlockPos cursor = this.m_20183_().m_122032_();
        // Walks up through stacked powder snow to the first other block. Example: snow at y 64 and
        // 65 with feet at 64 leaves the cursor at 66, and the new y is 66 with x and z unchanged.
        while (this.m_9236_().m_8055_(cursor).m_60734_() instanceof PowderSnowBlock) {
            cursor.m_122173_(Direction.UP);
        }
        this.m_6034_(this.m_20185_(), cursor.m_123342_(), this.m_20189_());
        // Only downward vertical velocity is zeroed, so the entity does not sink straight back
        // into the snow; horizontal motion is kept. f_19789_ is then reset to 0.
        if (this.m_20184_().f_82480_ < 0.0) {
            this.m_20334_(this.m_20184_().f_82479_, 0.0, this.m_20184_().f_82481_);
        }
        this.f_19789_ = 0.0F;
    }

    @Override
    public BrainActivityGroup<AbstractScavEntity> getCoreTasks() {
        // Core tasks run in every activity, so walking to a set walk target and looking at a set
        // look target keep working during both idle and fight activities.
        return BrainActivityGroup.coreTasks(
                new MoveToWalkTarget<>(),
                new LookAtTarget<>()
        );
    }

    @Override
    public BrainActivityGroup<AbstractScavEntity> getIdleTasks() {
        // The second group takes the first behaviour that can start, so an investigation always
        // outranks following the leader and wandering. While blinded, following and random walking
        // cannot start, but Idle can still be picked by OneRandomBehaviour; it runs for 30 ticks
        // plus m_188503_(30).
        return BrainActivityGroup.idleTasks(
                // Look around.
                new FirstApplicableBehaviour<>(
                        new SetPlayerLookTarget<>(),
                        new SetRandomLookTarget<>()
                ),
                // Investigate first, then follow the patrol leader or wander/idle.
                new FirstApplicableBehaviour<>(
                        new InvestigateLastKnownPosition<>(),
                        new FollowPatrolLeader<AbstractScavEntity>()
                                .startCondition(e -> !LrTacticalCompat.isBlinded(e)),
                        new OneRandomBehaviour<>(
                                new WaterAvoidingSetRandomWalkTarget<AbstractScavEntity>()
                                        .speedModifier(1.0f)
                                        .startCondition(e -> !LrTacticalCompat.isBlinded(e)),
                                new Idle<AbstractScavEntity>()
                                        .runFor(e -> e.m_217043_().m_188503_(30) + 30)
                        )
                )
        );
    }

    @Override
    public BrainActivityGroup<AbstractScavEntity> getFightTasks() {
        // noTimeout keeps both behaviours running for as long as the fight activity lasts rather
        // than stopping after a set duration.
        return BrainActivityGroup.fightTasks(
                new CombatMovement<AbstractScavEntity>().noTimeout(),
                new TaczShootAttack<AbstractScavEntity>().noTimeout()
        );
    }

    public void checkForCloserTarget() {
        // Called at the start of every server AI step. It settles the target in a fixed order:
        // ignored players, stale investigations, blindness (which returns early), keeping a valid
        // current target, cleanup after a dead target, the nearest visible player, then the
        // closest valid target, and finally clearing the target.
        LivingEntity current = BrainUtils.getTargetOfEntity(this);

        // Players in creative/spectator are ignored: drop any target on one.
        if (isIgnoredPlayer(current)) {
            // Dropping a target always clears both the brain memory and m_6710_, resets the
            // line-of-sight clock and bumps combatGeneration; the same four steps recur below.
            BrainUtils.clearMemory(this, MemoryModuleType.f_26372_);
            this.m_6710_(null);
            this.losLostAtTick = -1L;
            this.combatGeneration++;
            current = null;
        }
        // The id is looked up as a player; when it belongs to a non-player or an unloaded player,
        // the lookup finds nothing, isIgnoredPlayer returns false and the investigation is kept.
        if (this.investigateTargetId != null && isIgnoredPlayer(this.m_9236_().m_46003_(this.investigateTargetId))) {
            this.investigateTargetId = null;
            this.investigatePosition = null;
            clearSoundAlert();
        }

        boolean blinded = LrTacticalCompat.isBlinded(this);
        // Runs only on the tick blindness starts: the "!!!" event is sent once and the first blind
        // shot waits 10 plus m_188503_(10) ticks, with a new aim error.
        if (blinded && !this.wasBlinded) {
            this.m_9236_().m_7605_(this, ALERT_FLASHED);
            // Pause before the first blind shot and pick a fresh aim error.
            this.blindFirePauseTicks = 10 + this.m_217043_().m_188503_(10);
            this.blindFireBurstLeft = 0;
            rollBlindFireOffset();
        }
        this.wasBlinded = blinded;

        // Navigation is stopped, the f_26370_ memory is cleared and the sound facing is cleared,
        // so nothing steers the entity during blindness. lastBlindedTick is stamped on every
        // blinded tick, so after blindness ends it holds the last such tick.
        if (blinded) {
            // Stop moving entirely while blinded.
            this.m_21573_().m_26573_();
            BrainUtils.clearMemory(this, MemoryModuleType.f_26370_);
            clearSoundAlert();
            this.drivingRawMovementInput = false;
            this.m_21564_(0.0F);
            this.m_21570_(0.0F);
            this.lastBlindedTick = this.f_19797_;

            // Resent every other tick; each event sets clientFlashTicks to 3 while the client
            // decrements it once per tick, so the overlay does not drop between events.
            if (this.f_19797_ % 2 == 0) {
                this.m_9236_().m_7605_(this, ALERT_FLASH_HOLD);
            }

            // Drop the target but remember where it was, so blind fire aims there.
            if (current != null) {
                this.investigateTargetId = current.m_20148_();
                this.investigatePosition = current.m_20183_();
                BrainUtils.clearMemory(this, MemoryModuleType.f_26372_);
                this.m_6710_(null);
                this.losLostAtTick = -1L;
                this.combatGeneration++;
            }

            blindFire();
            return;
        }

        // A target is kept only while alive and engageable; an unengageable live target falls
        // through to the searches below.
        if (current != null && current.m_6084_() && canEngage(current)) {
            if (!hasLineOfSight(current)) {
                // Lost sight: keep the target for a grace period and remember its last position.
                if (this.losLostAtTick < 0L) {
                    this.losLostAtTick = this.f_19797_;
                    this.investigateTargetId = current.m_20148_();
                    this.investigatePosition = current.m_20183_();
                }
                if (this.f_19797_ - this.losLostAtTick < LOS_LOSS_GRACE_TICKS) {
                    return;
                }
                BrainUtils.clearMemory(this, MemoryModuleType.f_26372_);
                this.m_6710_(null);
                this.losLostAtTick = -1L;
                this.combatGeneration++;
                return;
            } else {
                // Seeing the target again cancels the grace clock and any investigation.
                this.losLostAtTick = -1L;
                this.investigateTargetId = null;
                this.investigatePosition = null;
                // A player target is kept.
                if (current instanceof Player) {
                    return;
                }
                // NPC target: a player in clear view takes over.
                Player nearestPlayer = this.m_9236_().m_45930_(this, Config.MAX_SIGHT_RANGE.get());
                if (nearestPlayer != null && !nearestPlayer.m_7500_() && !nearestPlayer.m_5833_()
                        && nearestPlayer.m_6084_() && hasLineOfSight(nearestPlayer)) {
                    acquireTarget(nearestPlayer);
                }
                return;
            }
        }
        // With a dead target, the investigation is cleared so the entity does not go looking at
        // where it died.
        if (current != null && !current.m_6084_()) {
            this.investigateTargetId = null;
            this.investigatePosition = null;
            this.losLostAtTick = -1L;
        }

        // Players are checked before anything else; the closest-target search also sorts players
        // first but only finds what canEngage accepts.
        Player nearestPlayer = this.m_9236_().m_45930_(this, Config.MAX_SIGHT_RANGE.get());
        if (nearestPlayer != null && !nearestPlayer.m_7500_() && !nearestPlayer.m_5833_()
                && nearestPlayer.m_6084_() && hasLineOfSight(nearestPlayer)) {
            acquireTarget(nearestPlayer);
            return;
        }

        // If nothing is found, the target is cleared even when current was non-null but no longer
        // engageable.
        LivingEntity best = findClosestValidTarget();
        if (best != null) {
            acquireTarget(best);
        } else {
            BrainUtils.clearMemory(this, MemoryModuleType.f_26372_);
            this.m_6710_(null);
            this.losLostAtTick = -1L;
            this.combatGeneration++;
        }
    }

    /**
     * UUID of the last target an alert was sent for; it stops a repeat "!" when the same entity is
     * reacquired outside an investigation.
     */
    private UUID lastAlertedTargetId = null;
    /**
     * Blindness state from the previous check, used to detect the tick blindness starts.
     */
    private boolean wasBlinded = false;

    /** Blind-fire: max turn rate toward the aim point, in degrees per tick. */
    private static final float BLIND_FIRE_TURN_SPEED = 8.0F;
    /** Fraction of the remaining angular error closed per tick. */
    private static final float BLIND_FIRE_TURN_EASE = 0.12F;
    /** Ticks left before the next blind shot may be fired. */
    private int blindFirePauseTicks = 0;
    /** Shots remaining in the current blind burst. */
    private int blindFireBurstLeft = 0;
    /** Yaw/pitch error from the aim point, re-rolled after each burst so successive
     *  bursts sweep different areas. */
    private float blindFireYawOffset = 0.0F;
    /**
     * Pitch error in degrees, set by rollBlindFireOffset to between -6 and 6.
     */
    private float blindFirePitchOffset = 0.0F;

    /** Rolls a new aim error with a random side and size. */
    private void rollBlindFireOffset() {
        // The yaw error is 12 plus up to 18 degrees, with a random sign, so shots never land
        // within 12 degrees of the aim point; a roll of 0.5 gives 21 degrees. The pitch error is
        // (roll − 0.5) × 12.
        this.blindFireYawOffset = (12.0F + this.m_217043_().m_188501_() * 18.0F)
                * (this.m_217043_().m_188499_() ? 1.0F : -1.0F);
        this.blindFirePitchOffset = (this.m_217043_().m_188501_() - 0.5F) * 12.0F;
    }

    /**
     * Blind-fire: while blinded, turn toward the last known position with an aim error and some sway,
     * and fire in short bursts with pauses in between.
     */
    private void blindFire() {
        // Needs a gun and a stored position; with no investigatePosition, a blinded entity turns
        // and fires at nothing.
        if (!isUsingGun() || this.investigatePosition == null) {
            return;
        }
        // Aims at the centre of the stored block horizontally and one block above its base,
        // measured from the height m_20188_() returns. Within 0.001 blocks horizontally the
        // direction is undefined and the whole tick is skipped.
        double dx = this.investigatePosition.m_123341_() + 0.5 - this.m_20185_();
        double dz = this.investigatePosition.m_123343_() + 0.5 - this.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal < 0.001) {
            return;
        }
        double dy = this.investigatePosition.m_123342_() + 1.0 - this.m_20188_();
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F + this.blindFireYawOffset;
        float pitch = (float) -(Mth.m_14136_(dy, horizontal) * (180.0 / Math.PI)) + this.blindFirePitchOffset;
        // Slow, small sway around the aim error.
        yaw += Mth.m_14031_(this.f_19797_ * 0.25F) * 2.0F;
        pitch += Mth.m_14089_(this.f_19797_ * 0.35F) * 1.5F;

        // Ease toward the aim point, capped at the max turn speed.
        float yawDelta = Mth.m_14177_(yaw - this.m_146908_());
        float pitchDelta = pitch - this.m_146909_();
        this.m_146922_(this.m_146908_() + Mth.m_14036_(yawDelta * BLIND_FIRE_TURN_EASE, -BLIND_FIRE_TURN_SPEED, BLIND_FIRE_TURN_SPEED));
        this.m_146926_(this.m_146909_() + Mth.m_14036_(pitchDelta * BLIND_FIRE_TURN_EASE, -BLIND_FIRE_TURN_SPEED, BLIND_FIRE_TURN_SPEED));

        if (this.blindFirePauseTicks > 0) {
            this.blindFirePauseTicks--;
            return;
        }
        // Only fire once roughly facing the aim point.
        if (Math.abs(Mth.m_14177_(yaw - this.m_146908_())) > 4.0F) {
            return;
        }
        // The current rotation is captured in final locals, so the shot goes where the entity
        // actually faces, not at the ideal aim point.
        float shotPitch = this.m_146909_();
        float shotYaw = this.m_146908_();
        ShootResult result = gunOperator().shoot(() -> shotPitch, () -> shotYaw);
        if (result == ShootResult.SUCCESS) {
            // A burst length of 3 plus m_188503_(4) is set by the first successful shot and counts
            // that shot. Example: a length of 5 is left at 4 after the first shot, and the fifth
            // success reaches 0, which starts a pause of 10 plus m_188503_(16) ticks and rolls a
            // new aim error. Results other than SUCCESS and NEED_BOLT do nothing and the shot is
            // retried next tick.
            if (this.blindFireBurstLeft <= 0) {
                this.blindFireBurstLeft = 3 + this.m_217043_().m_188503_(4);
            }
            if (--this.blindFireBurstLeft <= 0) {
                this.blindFirePauseTicks = 10 + this.m_217043_().m_188503_(16);
                rollBlindFireOffset();
            }
        } else if (result == ShootResult.NEED_BOLT) {
            gunOperator().bolt();
        }
    }

    /** Alert bubble text and remaining display ticks, set client-side by the entity events below. */
    public String clientAlertText = "!";
    /**
     * Counted down once per client tick in m_8119_; an event sets it to 30 ticks, or to 12 for the
     * flash refresh.
     */
    public int clientAlertTicks = 0;

    /** Client-side handling of the alert and flash entity events. */
    @Override
    public void m_7822_(byte id) {
        // The server sends these ids through m_7605_; any id not handled here goes to the
        // superclass. The first flash event shows the bubble for 30 ticks, while refreshes only
        // reset it to 12, so the bubble fades soon after the refreshes stop.
        switch (id) {
            case ALERT_SPOTTED -> showAlertClient("!");
            case ALERT_INVESTIGATE -> showAlertClient("?");
            case ALERT_FLASHED -> {
                showAlertClient("!!!");
                this.clientFlashTicks = 3;
            }
            case ALERT_FLASH_HOLD -> {
                // Refreshed repeatedly while blinded.
                this.clientFlashTicks = 3;
                this.clientAlertText = "!!!";
                this.clientAlertTicks = FLASH_HOLD_TICKS;
            }
            default -> super.m_7822_(id);
        }
    }

    /** Flash overlay state, client-side: set by {@link #m_7822_}, eased in {@link #m_8119_}. */
    private int clientFlashTicks = 0;
    /**
     * Current overlay amount, kept between 0 and 1.
     */
    private float flashCover = 0.0F;
    /**
     * The previous tick's overlay amount, which getFlashCover interpolates from.
     */
    private float flashCoverO = 0.0F;

    /** Overlay amount for rendering, 0 = clear, 1 = fully flashed. Interpolated between client ticks. */
    public float getFlashCover(float partialTick) {
        return Mth.m_14179_(partialTick, this.flashCoverO, this.flashCover);
    }

    /** Whether the client currently shows this entity as flashed. */
    public boolean isFlashedClient() {
        // Stays true for up to three client ticks after the last flash event, and sets the
        // direction the overlay moves in m_8119_.
        return this.clientFlashTicks > 0;
    }

    /**
     * Each call restarts the full 30-tick display, replacing whatever text was showing.
     */
    private void showAlertClient(String text) {
        this.clientAlertText = text;
        this.clientAlertTicks = ALERT_DISPLAY_TICKS;
    }

    /** Stops turning toward the last heard gunshot. */
    public void clearSoundAlert() {
        // Only the position is cleared; the stale end tick is harmless because
        // applySoundAlertFacing tests the position first.
        this.soundAlertPosition = null;
    }

    public void showInvestigateAlert() {
        this.m_9236_().m_7605_(this, ALERT_INVESTIGATE);
    }

    private void acquireTarget(LivingEntity target) {
        // hadTarget is read before the new target is stored. fresh is true during an investigation
        // even for the same entity, so finding a lost target again shows "!"; otherwise only a new
        // UUID does. The alert is sent only when there was no target before, so switching from one
        // target to another stays silent.
        boolean hadTarget = BrainUtils.getTargetOfEntity(this) != null;
        // Only alert on a new target, or when finding the target during an investigation.
        boolean fresh = this.investigatePosition != null || !target.m_20148_().equals(this.lastAlertedTargetId);
        this.lastAlertedTargetId = target.m_20148_();
        if (!hadTarget && fresh) {
            this.m_9236_().m_7605_(this, ALERT_SPOTTED);
        }
        // The target is written both to the brain memory and through m_6710_.
        BrainUtils.setTargetOfEntity(this, target);
        this.m_6710_(target);
        // investigateReacquireTick is stamped before the investigation fields are cleared, since
        // afterwards nothing would show the target was found by investigating.
        if (this.investigatePosition != null) {
            // Remember that this target was found by investigating.
            this.investigateReacquireTick = this.f_19797_;
        }
        this.investigateTargetId = null;
        this.investigatePosition = null;
        this.losLostAtTick = -1L;
    }

    /**
     * Subclasses decide which entities are hostile; canEngage adds the ignored-player and
     * retaliation rules on top.
     */
    public abstract boolean isValidTarget(LivingEntity target);

    /** Last attacker this scav retaliates against, even if it is not otherwise a valid target. */
    private UUID retaliationTargetId = null;

    /**
     * Returns false for null, because instanceof fails on null, and for every non-player.
     */
    private static boolean isIgnoredPlayer(Entity entity) {
        return entity instanceof Player p && (p.m_7500_() || p.m_5833_());
    }

    /** {@link #isValidTarget} plus the last attacker. */
    public boolean canEngage(LivingEntity entity) {
        // Ignored players are refused even if a subclass accepts them. The retaliation match needs
        // a live entity, and a null retaliationTargetId never matches.
        if (isIgnoredPlayer(entity)) return false;
        if (isValidTarget(entity)) return true;
        return entity.m_6084_() && entity.m_20148_().equals(this.retaliationTargetId);
    }

    /**
     * Gunfire in earshot: acquire the shooter if in line of sight, otherwise investigate the sound.
     * Ignored while a target is already set.
     */
    public void reactToGunshot(LivingEntity shooter) {
        // Shots are ignored while any target memory is set, even a dead one, and when the shooter
        // is an ignored player.
        if (BrainUtils.getTargetOfEntity(this) != null || isIgnoredPlayer(shooter)) {
            return;
        }
        if (hasLineOfSight(shooter)) {
            acquireTarget(shooter);
        } else {
            // A shot heard out of sight overwrites any earlier investigation and turns the entity
            // toward the shooter for 40 ticks. Only the horizontal part of the stored point is
            // used for facing.
            this.investigateTargetId = shooter.m_20148_();
            this.investigatePosition = shooter.m_20183_();
            // Briefly turn toward the sound.
            this.soundAlertPosition = new Vec3(shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_());
            this.soundAlertUntilTick = this.f_19797_ + SOUND_ALERT_HOLD_TICKS;
        }
    }

    private void applySoundAlertFacing() {
        if (this.soundAlertPosition == null) {
            return;
        }
        // The facing ends at its deadline or as soon as there is a live target, whose facing then
        // takes over.
        if (this.f_19797_ >= this.soundAlertUntilTick || hasLiveAttackTarget()) {
            this.soundAlertPosition = null;
            return;
        }

        // Only turn while not following a path.
        if (!this.m_21573_().m_26571_()) {
            return;
        }

        double dx = this.soundAlertPosition.f_82479_ - this.m_20185_();
        double dz = this.soundAlertPosition.f_82481_ - this.m_20189_();
        if (dx * dx + dz * dz < 1.0e-4) {
            return;
        }
        // Same yaw formula as forceLockRotationOnTarget, with the previous-tick values also set so
        // rendering does not interpolate from the old yaw.
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        this.m_5618_(yaw);
        this.m_146922_(yaw);
        this.f_20884_ = yaw;
        this.f_19859_ = yaw;
    }

    // ---- door/fence gate opening for pathfinding ----
    private final Set<BlockPos> openedByMe = new HashSet<>();

    private void tryOpenNearbyObstacles() {
        // Closing runs every tick, before the rate limit. Opening runs every fifth tick, offset by
        // the entity id m_19879_() so that many entities do not all scan on the same tick; with id
        // 7 it runs on ticks 3, 8, 13 and so on.
        closeObstaclesLeftBehind();
        if ((f_19797_ + m_19879_()) % 5 != 0) {
            return;
        }
        boolean doors = Config.CAN_OPEN_DOORS.get();
        boolean fenceGates = Config.CAN_OPEN_FENCE_GATES.get();
        if (!doors && !fenceGates) {
            return;
        }
        // Needs a current path that m_77392_() does not report as finished; otherwise neither
        // nodes nor blocking gates are checked.
        Path path = m_21573_().m_26570_();
        if (path == null || path.m_77392_()) {
            return;
        }
        // Looks at the next node and the one after, clipped at m_77398_(). The reach test compares
        // m_20275_ with 4.0, the same threshold closeObstaclesLeftBehind uses to keep an obstacle
        // open.
        int nextIndex = path.m_77399_();
        int end = Math.min(nextIndex + 2, path.m_77398_());
        for (int i = nextIndex; i < end; i++) {
            Node node = path.m_77375_(i);
            BlockPos pos = new BlockPos(node.f_77271_, node.f_77272_, node.f_77273_);
            // Only nodes within reach.
            if (m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 4.0) {
                continue;
            }
            if (doors) {
                openDoorIfPresent(pos);
                // The block above each node is checked too; openDoorIfPresent resolves an upper
                // half to the lower half below it.
                openDoorIfPresent(pos.m_7494_()); // also check the block above
            }
            if (fenceGates) {
                openFenceGateIfPresent(pos);
            }
        }
        if (fenceGates) {
            // Also looks for gates off the path nodes, since a closed gate may block the path
            // itself.
            tryOpenBlockingFenceGates();
        }
    }

    /**
     * Opens closed fence gates within reach that lie roughly in the direction of the navigation target.
     */
    private void tryOpenBlockingFenceGates() {
        // Scans a 5 by 5 by 3 block around the feet, 75 positions, keeping closed gates within
        // reach that lie toward the navigation target from m_26567_(). A target within 0.01 blocks
        // horizontally gives no heading, and nothing is scanned.
        BlockPos targetPos = m_21573_().m_26567_();
        double headingX = targetPos.m_123341_() + 0.5 - m_20185_();
        double headingZ = targetPos.m_123343_() + 0.5 - m_20189_();
        double headingLenSq = headingX * headingX + headingZ * headingZ;
        if (headingLenSq < 1.0e-4) {
            return;
        }
        double headingLen = Math.sqrt(headingLenSq);
        boolean openedAny = false;
        BlockPos origin = m_20183_();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = -1; dy <= 1; dy++) {
                    cursor.m_122178_(origin.m_123341_() + dx, origin.m_123342_() + dy, origin.m_123343_() + dz);
                    if (m_20275_(cursor.m_123341_() + 0.5, cursor.m_123342_() + 0.5, cursor.m_123343_() + 0.5) > 4.0) {
                        continue;
                    }
                    BlockState state = m_9236_().m_8055_(cursor);
                    if (!(state.m_60734_() instanceof FenceGateBlock) || state.m_61143_(FenceGateBlock.f_53341_)) {
                        continue;
                    }
                    // cos >= 0.5 ~ within 60 degrees of the heading: the gate is ON the way, not off to the side.
                    double gateX = cursor.m_123341_() + 0.5 - m_20185_();
                    double gateZ = cursor.m_123343_() + 0.5 - m_20189_();
                    double gateLenSq = gateX * gateX + gateZ * gateZ;
                    if (gateLenSq < 1.0e-4) {
                        continue;
                    }
                    // dot is the cosine of the angle between heading and gate. Example: heading
                    // (4, 0) and gate offset (1, 1) give about 0.71, so the gate opens; a gate at
                    // (0, 1) gives 0 and is skipped.
                    double dot = (headingX * gateX + headingZ * gateZ) / (headingLen * Math.sqrt(gateLenSq));
                    if (dot < 0.5) {
                        continue;
                    }
                    openFenceGateIfPresent(cursor.m_7949_());
                    openedAny = true;
                }
            }
        }
        if (openedAny) {
            m_21573_().m_26569_(); // recompute the path through the opened gate
        }
    }

    /**
     * Closes doors and gates this entity opened once it has moved away from them,
     * unless it has a live attack target.
     */
    private void closeObstaclesLeftBehind() {
        // Nothing is closed while there is a live target, so routes stay open during a fight.
        if (hasLiveAttackTarget()) {
            return; // don't close anything while fighting
        }
        // An entry is kept only while within the 4.0 threshold. Once outside it, an entry that is
        // still an open door or gate is closed with flag 10 and a sound; every other entry,
        // including one whose block has changed, is simply forgotten.
        openedByMe.removeIf(pos -> {
            if (m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) < 4.0) {
                return false; // too close - keep it and try again later
            }
            BlockState state = m_9236_().m_8055_(pos);
            if (state.m_60734_() instanceof DoorBlock && state.m_61143_(DoorBlock.f_52727_)) {
                m_9236_().m_7731_(pos, state.m_61124_(DoorBlock.f_52727_, false), 10);
                m_9236_().m_5594_(null, pos, SoundEvents.f_12626_, SoundSource.BLOCKS, 1.0F,
                        m_9236_().f_46441_.m_188501_() * 0.1F + 0.9F);
            } else if (state.m_60734_() instanceof FenceGateBlock && state.m_61143_(FenceGateBlock.f_53341_)) {
                m_9236_().m_7731_(pos, state.m_61124_(FenceGateBlock.f_53341_, false), 10);
                m_9236_().m_5594_(null, pos, SoundEvents.f_11872_, SoundSource.BLOCKS, 1.0F,
                        m_9236_().f_46441_.m_188501_() * 0.1F + 0.9F);
            }
            return true; // closed or no longer open - either way, nothing left to do
        });
    }

    private void openDoorIfPresent(BlockPos pos) {
        // Only doors carrying the BlockTags.f_13095_ tag are opened.
        BlockState state = m_9236_().m_8055_(pos);
        if (!(state.m_60734_() instanceof DoorBlock) || !state.m_204336_(BlockTags.f_13095_)) {
            return;
        }
        // The lower half is used both for the state change and as the key stored in openedByMe, so
        // closing later finds the same position.
        BlockPos lowerPos = state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER ? pos.m_7495_() : pos;
        BlockState lowerState = lowerPos.equals(pos) ? state : m_9236_().m_8055_(lowerPos);
        // A door that is already open is not recorded, so doors opened by others are never closed
        // by this entity.
        if (lowerState.m_61143_(DoorBlock.f_52727_)) {
            return;
        }
        m_9236_().m_7731_(lowerPos, lowerState.m_61124_(DoorBlock.f_52727_, true), 10);
        m_9236_().m_5594_(null, lowerPos, SoundEvents.f_12627_, SoundSource.BLOCKS, 1.0F,
                m_9236_().f_46441_.m_188501_() * 0.1F + 0.9F);
        openedByMe.add(lowerPos);
    }

    private void openFenceGateIfPresent(BlockPos pos) {
        // A gate that is already open is neither changed nor recorded, for the same reason as with
        // doors.
        BlockState state = m_9236_().m_8055_(pos);
        if (!(state.m_60734_() instanceof FenceGateBlock)) {
            return;
        }
        if (state.m_61143_(FenceGateBlock.f_53341_)) {
            return;
        }
        // Face the gate away from us so it swings open in the direction we are walking.
        double dx = pos.m_123341_() + 0.5 - m_20185_();
        double dz = pos.m_123343_() + 0.5 - m_20189_();
        // The facing is set from the horizontal offset between the entity and the gate, so the
        // gate is set to face away from the approach as it opens.
        Direction approachDirection = Direction.m_122366_(dx, 0.0, dz);
        BlockState opened = state.m_61124_(FenceGateBlock.f_53341_, true)
                .m_61124_(FenceGateBlock.f_54117_, approachDirection);
        m_9236_().m_7731_(pos, opened, 10);
        m_9236_().m_5594_(null, pos, SoundEvents.f_11873_, SoundSource.BLOCKS, 1.0F,
                m_9236_().f_46441_.m_188501_() * 0.1F + 0.9F);
        openedByMe.add(pos);
    }

    @Nullable
    private LivingEntity findClosestValidTarget() {
        // The search box is the bounding box grown by the sight range on every side, so candidates
        // near its corners can lie farther than the range.
        AABB box = this.m_20191_().m_82400_(Config.MAX_SIGHT_RANGE.get());
        List<LivingEntity> nearby = this.m_9236_().m_6443_(LivingEntity.class, box,
                e -> e != this && e.m_6084_() && !isIgnoredPlayer(e) && canEngage(e));
        // Players sort ahead of all non-players, and each group is sorted by distance. The first
        // candidate in sight wins, so a visible player beats a nearer visible mob, but a hidden
        // player loses to a visible mob.
        nearby.sort((first, second) -> {
            boolean ap = first instanceof Player;
            boolean bp = second instanceof Player;
            if (ap && !bp) return -1;
            if (!ap && bp) return 1;
            return Double.compare(this.m_20280_(first), this.m_20280_(second));
        });
        for (LivingEntity candidate : nearby) {
            if (hasLineOfSight(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    protected float m_21519_(EquipmentSlot slot) {
        return 0.0F;
    }

    @Override
    protected void m_7472_(DamageSource damageSource, int looting, boolean recentlyHit) {
        // The superclass drops come first. Each extra drop has its own config switch, and the
        // method returns early when both are off.
        super.m_7472_(damageSource, looting, recentlyHit);

        if (!Config.DROP_AMMO.get() && !Config.DROP_GUNPOWDER.get()) {
            return;
        }

        // One try block covers both drops, so an exception from the ammo lookup also skips the
        // gunpowder; it is logged rather than thrown.
        try {
            if (Config.DROP_AMMO.get()) {
                ItemStack heldGun = this.m_21205_();
                String gunId = heldGun.m_41782_() ? heldGun.m_41783_().m_128461_("GunId") : "";
                // With no GunId, or when no gun index is found, no ammo drops.
                ResourceLocation gunLocation = gunId.isEmpty() ? null : ResourceLocation.m_135820_(gunId);

                if (gunLocation != null) {
                    TimelessAPI.getCommonGunIndex(gunLocation).ifPresent(gunIndex -> {
                        ResourceLocation ammoId = gunIndex.getGunData().getAmmoId();

                        // ammo count range min/max from config
                        int min = Math.min(Config.AMMO_DROP_MIN.get(), Config.AMMO_DROP_MAX.get());
                        int max = Math.max(Config.AMMO_DROP_MIN.get(), Config.AMMO_DROP_MAX.get());

                        int ammoCount = min + this.m_217043_().m_188503_(max - min + 1);
                        if (ammoCount <= 0) return;

                        ItemStack ammoDrop = AmmoItemBuilder.create().setId(ammoId).setCount(ammoCount).build();
                        if (!ammoDrop.m_41619_()) {
                            this.m_19983_(ammoDrop);
                        }
                    });
                }
            }

            if (Config.DROP_GUNPOWDER.get()) {
                // Same bounds handling as the ammo count; a count of zero or below drops nothing.
                int min = Math.min(Config.GUNPOWDER_DROP_MIN.get(), Config.GUNPOWDER_DROP_MAX.get());
                int max = Math.max(Config.GUNPOWDER_DROP_MIN.get(), Config.GUNPOWDER_DROP_MAX.get());
                int gunpowderCount = min + this.m_217043_().m_188503_(max - min + 1);

                if (gunpowderCount > 0) {
                    this.m_19983_(new ItemStack(Items.f_42403_, gunpowderCount));
                }
            }
        } catch (Exception e) {
            TaCZHostiles.LOGGER.error("[NPC {}] Error dropping ammo/gunpowder on death: {}", this.m_19879_(), e.toString(), e);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Retaliation is considered only when damage was actually applied and only on the server.
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && !this.m_9236_().m_5776_()) {
            // Retaliate against a living attacker of another class, unless it is a creative/spectator player.
            Entity attacker = source.m_7639_();
            // Attackers of the exact same class are excluded, so hits from entities of this same
            // class do not start retaliation, while another subclass of this base still counts.
            if (attacker instanceof LivingEntity living && living != this && living.m_6084_()
                    && living.getClass() != this.getClass()
                    && !(living instanceof Player p && (p.m_7500_() || p.m_5833_()))) {
                // The attacker is always remembered for canEngage, but it becomes the target only
                // when the current target is not a player.
                this.retaliationTargetId = living.m_20148_();
                LivingEntity current = BrainUtils.getTargetOfEntity(this);
                if (current == null || !(current instanceof Player)) {
                    acquireTarget(living);
                }
            }
        }
        return hurt;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (!this.m_9236_().m_5776_()) {
            // On the server, each armour slot rolls separately against the drop chance, and the
            // DROP_ARMOR switch is checked inside the loop.
            double armorChance = Config.ARMOR_DROP_CHANCE.get();
            double durability = Config.ARMOR_DROP_DURABILITY.get();
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (Config.DROP_ARMOR.get() && slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                    ItemStack piece = this.m_6844_(slot);
                    if (!piece.m_41619_() && this.m_217043_().m_188500_() < armorChance) {
                        ItemStack drop = piece.m_41777_();
                        // The damage value passed to m_41721_ is the maximum minus a rounded share
                        // of at least 1. Example: a maximum of 240 and durability 0.25 gives 240 −
                        // 60 = 180.
                        if (drop.m_41763_()) {
                            drop.m_41721_(drop.m_41776_() - Math.max(1, (int) Math.round(drop.m_41776_() * durability)));
                        }
                        this.m_5552_(drop, 0.1F);
                    }
                }
            }
            // A single roll decides the gun drop; an empty main hand drops nothing.
            if (Config.DROP_GUN.get() && this.m_217043_().m_188500_() < Config.GUN_DROP_CHANCE.get()) {
                ItemStack heldGun = this.m_6844_(EquipmentSlot.MAINHAND);
                if (!heldGun.m_41619_()) {
                    this.m_5552_(heldGun.m_41777_(), 0.1F);
                }
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only the patrol fields are written; investigation, blindness and retaliation state start
        // from their field defaults after loading.
        super.m_7380_(tag);
        tag.m_128379_("PatrolLeader", this.patrolLeader);
        if (this.patrolLeaderId != null) {
            tag.m_128362_("PatrolLeaderId", this.patrolLeaderId);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.patrolLeader = tag.m_128471_("PatrolLeader");
        // When the m_128403_ check fails, the leader id is null, so a member saved without a
        // leader loads with none.
        this.patrolLeaderId = tag.m_128403_("PatrolLeaderId") ? tag.m_128342_("PatrolLeaderId") : null;
    }
}
