package com.prilatro.tachostiles.common.entity.behavior;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.object.FreePositionTracker;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Self contained combat movement: the scav picks one of three modes based on distance to its
 * combat target and overrides vanilla pathfinding by writing strafe/forward input directly.
 *
 * <ul>
 *   <li>{@code dist < backUpRange}: back up. No strafing in this mode.</li>
 *   <li>{@code backUpRange <= dist <= closeInRange}: strafe laterally around the target.</li>
 *   <li>{@code dist > closeInRange}: close in.</li>
 * </ul>
 *
 * Each scav picks a personality (base thresholds) deterministically from its UUID the first time
 * this behavior starts. Around these bases a random drift adds per entity variance, and the drift
 * itself re-rolls every few seconds. Modes use hysteresis so transitions don't jitter.
 *
 * This behavior only keeps running while a living target remains.
 */
public class CombatMovement<E extends AbstractScavEntity> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT)
    );

    /**
     * Base ranges keep the modes apart even after drift: back-up can reach 4 to 12 and close-in 26
     * to 38, so a strafe band always remains between them.
     */
    private static final double BACK_UP_BASE_MIN = 6.0;
    private static final double BACK_UP_BASE_MAX = 10.0;
    private static final double CLOSE_IN_BASE_MIN = 28.0;
    private static final double CLOSE_IN_BASE_MAX = 36.0;
    /**
     * Drift is added to each base and re-rolled every 60 to 160 ticks.
     */
    private static final double DRIFT_BLOCKS = 2.0;
    private static final int DRIFT_MIN_TICKS = 60;
    private static final int DRIFT_MAX_TICKS = 160;
    private static final double HYSTERESIS_BLOCKS = 1.5;

    /**
     * NaN means no personality has been rolled yet; start() rolls it only while this is still NaN.
     */
    private double backUpBase = Double.NaN;
    private double closeInBase;

    private double backUpDrift = 0.0;
    private double closeInDrift = 0.0;
    /**
     * Starting at 0 makes the first tickDrift call roll a drift at once, since decrementing 0 does
     * not leave a positive value.
     */
    private int driftTicks = 0;

    private static final int MODE_STRAFE = 0;
    private static final int MODE_BACK_UP = 1;
    private static final int MODE_CLOSE_IN = 2;
    private int mode = MODE_STRAFE;

    private static final int STRAFE_CHANGE_MIN = 10;
    private static final int STRAFE_CHANGE_MAX = 60;
    private static final float STRAFE_SPEED_FRACTION = 0.30f;
    private static final float BACK_UP_SPEED_FRACTION = 0.30f;
    private static final float CLOSE_IN_SPEED_FRACTION = 0.30f;

    private void rollPersonality(E entity) {
        // Seeded from both UUID halves, so the same entity always gets the same two bases.
        RandomSource rng = RandomSource.m_216335_(entity.m_20148_().getMostSignificantBits() ^
                entity.m_20148_().getLeastSignificantBits());
        this.backUpBase = BACK_UP_BASE_MIN + rng.m_188500_() * (BACK_UP_BASE_MAX - BACK_UP_BASE_MIN);
        this.closeInBase = CLOSE_IN_BASE_MIN + rng.m_188500_() * (CLOSE_IN_BASE_MAX - CLOSE_IN_BASE_MIN);
    }

    private void tickDrift(E entity) {
        if (--this.driftTicks > 0) return;
        // Bound is 101, giving 60 to 160 ticks inclusive.
        this.driftTicks = DRIFT_MIN_TICKS + entity.m_217043_().m_188503_(DRIFT_MAX_TICKS - DRIFT_MIN_TICKS + 1);
        // Uniform in [-2, 2) blocks.
        this.backUpDrift = (entity.m_217043_().m_188500_() * 2.0 - 1.0) * DRIFT_BLOCKS;
        this.closeInDrift = (entity.m_217043_().m_188500_() * 2.0 - 1.0) * DRIFT_BLOCKS;
    }

    private float strafeDir = 1.0f;
    private int strafeChangeTicks = 0;

    private static final int PAUSE_CHANCE_PER_TICK = 60;
    private static final int PAUSE_MIN_TICKS = 20;
    private static final int PAUSE_MAX_TICKS = 40;
    private int pauseTicks = 0;

    private static final int MAX_STUCK_JUMP_ATTEMPTS = 3;
    private int stuckJumpAttempts = 0;
    private double lastJumpAttemptY = Double.NaN;
    private static final int ESCAPE_SIDESTEP_TICKS = 20;
    private int escapeSidestepTicks = 0;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        return BrainUtils.getTargetOfEntity(entity) != null;
    }

    @Override
    protected void start(E entity) {
        // Only the lowest bit of this seed is used, to pick the initial strafe direction.
        long seed = entity.m_217043_().m_188505_() ^ ((long) entity.m_19879_() * 0x9E3779B97F4A7C15L);
        this.strafeDir = (seed & 1L) == 0L ? 1.0f : -1.0f;
        this.strafeChangeTicks = nextStrafeChange(entity);
        this.stuckJumpAttempts = 0;
        this.lastJumpAttemptY = Double.NaN;
        this.escapeSidestepTicks = 0;

        this.mode = MODE_STRAFE;

        this.pauseTicks = 0;

        // The personality is rolled only once per behavior instance.
        if (Double.isNaN(this.backUpBase)) {
            rollPersonality(entity);
        }
    }

    @Override
    protected void tick(E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        if (target == null || !target.m_6084_()) return;

        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new FreePositionTracker(target.m_146892_()));

        // Flips the lateral direction every 10 to 59 ticks, even while another mode is active.
        this.strafeChangeTicks--;
        if (this.strafeChangeTicks <= 0) {
            this.strafeDir = -this.strafeDir;
            this.strafeChangeTicks = nextStrafeChange(entity);
        }

        tickDrift(entity);

        double dist = entity.m_20270_(target);
        double backUpRange = this.backUpBase + this.backUpDrift;
        double closeInRange = this.closeInBase + this.closeInDrift;

        // Hysteresis: transitions require crossing the threshold by HYSTERESIS_BLOCKS to prevent jitter.
        if (this.mode == MODE_BACK_UP) {
            if (dist >= backUpRange + HYSTERESIS_BLOCKS) this.mode = MODE_STRAFE;
        } else if (this.mode == MODE_CLOSE_IN) {
            if (dist <= closeInRange - HYSTERESIS_BLOCKS) this.mode = MODE_STRAFE;
        }
        // Runs after the exit checks, so a mode left this tick can switch to the other mode in the
        // same tick.
        if (this.mode == MODE_STRAFE) {
            if (dist < backUpRange) {
                this.mode = MODE_BACK_UP;
            } else if (dist > closeInRange) {
                this.mode = MODE_CLOSE_IN;
            }
        }

        // Moving modes reset any pending pause.
        if (this.mode != MODE_STRAFE) {
            this.pauseTicks = 0;
        }

        if (this.mode == MODE_BACK_UP) {
            // Every mode sets raw input, clears the walk target and stops navigation, so
            // pathfinding cannot fight the raw input.
            entity.drivingRawMovementInput = true;
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
            entity.m_21573_().m_26573_();
            applyStrafeMovement(entity, -1.0f, 0.0f, BACK_UP_SPEED_FRACTION);
        } else if (this.mode == MODE_STRAFE) {
            entity.drivingRawMovementInput = true;
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
            entity.m_21573_().m_26573_();
            // Occasional brief pause during strafe.
            if (this.pauseTicks == 0 && this.escapeSidestepTicks == 0 &&
                    entity.m_217043_().m_188503_(PAUSE_CHANCE_PER_TICK) == 0) {
                // Bound is 21, giving a pause of 20 to 40 ticks inclusive.
                this.pauseTicks = PAUSE_MIN_TICKS + entity.m_217043_().m_188503_(PAUSE_MAX_TICKS - PAUSE_MIN_TICKS + 1);
            }
            if (this.pauseTicks > 0) {
                this.pauseTicks--;
                // Zero input still goes through applyStrafeMovement, so speed is set and collision
                // handling still runs.
                applyStrafeMovement(entity, 0.0f, 0.0f, STRAFE_SPEED_FRACTION);
            } else {
                applyStrafeMovement(entity, 0.0f, this.strafeDir, STRAFE_SPEED_FRACTION);
            }
        } else {
            entity.drivingRawMovementInput = true;
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
            entity.m_21573_().m_26573_();
            applyStrafeMovement(entity, 1.0f, 0.0f, CLOSE_IN_SPEED_FRACTION);
        }
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        return target != null && target.m_6084_();
    }

    @Override
    protected void stop(E entity) {
        // Clears the raw input flag and zeroes the inputs set by applyStrafeMovement, so no
        // leftover motion remains after the fight.
        entity.drivingRawMovementInput = false;
        entity.m_21564_(0.0f);
        entity.m_21570_(0.0f);
        entity.m_7910_(0.0f);

        BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26371_);

        entity.m_21573_().m_26573_();
        entity.f_20884_ = entity.m_146908_();
        entity.f_20886_ = entity.m_6080_();
        entity.f_19859_ = entity.m_146908_();

        // start() rerolls this anyway; zeroing here just leaves no stale countdown behind.
        this.strafeChangeTicks = 0;
        this.escapeSidestepTicks = 0;
    }

    private int nextStrafeChange(E entity) {
        // The bound is exclusive, so the result is 10 to 59 ticks, unlike the inclusive drift and
        // pause rolls.
        return STRAFE_CHANGE_MIN + entity.m_217043_().m_188503_(STRAFE_CHANGE_MAX - STRAFE_CHANGE_MIN);
    }

    /**
     * Applies movement input. During an active escape sidestep, {@code right} is overridden with
     * {@link #strafeDir} so forward-pushing modes (BACK_UP/CLOSE_IN) still get pulled off the
     * wall; the mode's forward input is preserved.
     *
     * When grounded with a steppable ledge ahead, the scav jumps right away. When it runs into
     * anything else while grounded, or into a ledge that its jumps do not climb, strafeDir flips and
     * a short escape sidestep starts.
     *
     * Speed is a fraction of the entity's movement speed attribute.
     */
    private void applyStrafeMovement(E entity, float forward, float right, float speedFraction) {
        // Counts calls, and tick makes one call per tick, so the sidestep lasts 20 ticks.
        if (this.escapeSidestepTicks > 0) {
            this.escapeSidestepTicks--;
            right = this.strafeDir;
        }

        // Example: attribute 0.3 times 0.30 gives 0.09.
        float speed = (float) (entity.m_21133_(Attributes.f_22279_) * speedFraction);
        entity.m_7910_(speed);
        entity.m_21564_(forward);
        entity.m_21570_(right);

        boolean moving = forward != 0.0f || right != 0.0f;
        // With zero input there is no direction, so a paused scav never looks for ledges.
        Direction moveDir = moving ? worldMoveDirection(entity, forward, right) : null;
        boolean ledgeAhead = entity.m_20096_() && moveDir != null && isSteppableLedgeAhead(entity, moveDir);

        // Jump straight away when a steppable ledge is ahead and nothing blocks yet.
        if (ledgeAhead && !entity.f_19862_) {
            // Once blocked, the collision branch jumps instead and counts the jumps that gain no height.
            entity.m_21569_().m_24901_();
            this.stuckJumpAttempts = 0;
            this.lastJumpAttemptY = entity.m_20186_();
            return;
        }

        // Blocked while grounded: jump at a ledge up to MAX_STUCK_JUMP_ATTEMPTS times without rising,
        // else turn around and sidestep, rerolling the flip timer so a scheduled flip does not undo it at once.
        if (entity.f_19862_ && entity.m_20096_()) {
            // Don't stack an escape on top of one already in progress.
            if (this.escapeSidestepTicks > 0) return;

            if (ledgeAhead && this.stuckJumpAttempts < MAX_STUCK_JUMP_ATTEMPTS) {
                if (!Double.isNaN(this.lastJumpAttemptY) && entity.m_20186_() - this.lastJumpAttemptY < 0.1) {
                    this.stuckJumpAttempts++;
                } else {
                    this.stuckJumpAttempts = 0;
                }
                this.lastJumpAttemptY = entity.m_20186_();
                entity.m_21569_().m_24901_();
            } else {
                this.strafeDir = -this.strafeDir;
                this.strafeChangeTicks = nextStrafeChange(entity);
                this.stuckJumpAttempts = 0;
                this.escapeSidestepTicks = ESCAPE_SIDESTEP_TICKS;
            }
        } else {
            // Being airborne or not blocked clears the stuck-jump tracking.
            this.stuckJumpAttempts = 0;
            this.lastJumpAttemptY = Double.NaN;
        }
    }

    private Direction worldMoveDirection(E entity, float forward, float right) {
        float yaw = (float) Math.toRadians(entity.m_146908_());
        // Camera right = forward rotated 90° clockwise viewed from above.
        double fx = -Mth.m_14031_(yaw);
        double fz = Mth.m_14089_(yaw);
        // The right vector is (fz, -fx), which is the forward vector turned a quarter turn.
        double rx = fz;
        double rz = -fx;
        double mx = fx * forward + rx * right;
        double mz = fz * forward + rz * right;
        // The squared length is below 1e-4 only when the combined vector is shorter than 0.01.
        if (mx * mx + mz * mz < 1.0E-4) return null;
        return Direction.m_122366_(mx, 0.0, mz);
    }

    /** True if the block adjacent in {@code dir} has a collision shape (not registry heuristics)
     *  whose Y-extent is at least 0.5, and the two blocks above it have empty collision shapes.
     *
     *  <ul>
     *    <li><b>Empty shape.</b> Nothing to step onto, so no jump is needed.</li>
     *    <li><b>Short collision shape.</b> Any shape whose Y-extent &lt; 0.5 is treated as
     *        non-solid for step-up purposes.</li>
     *    <li><b>Clearance.</b> Both blocks above must be clear, otherwise the wall is too tall
     *        to step onto.</li>
     *  </ul>
     */
    private boolean isSteppableLedgeAhead(E entity, Direction dir) {
        // Looks only one block from the entity's own block position, in a single direction.
        BlockPos pos = entity.m_20183_();
        BlockPos ahead = pos.m_121945_(dir);
        BlockState blockState = entity.m_9236_().m_8055_(ahead);
        VoxelShape shape = blockState.m_60812_(entity.m_9236_(), ahead);
        if (shape.m_83281_()) return false;
        // A shape whose top reaches 0.5, such as a half-height block, still counts as a ledge.
        if (shape.m_83297_(Direction.Axis.Y) < 0.5) return false;
        // Require BOTH levels above to be empty so pillars and 2-tall walls get the sidestep treatment.
        BlockPos aboveOne = ahead.m_7494_();
        VoxelShape aboveOneShape = entity.m_9236_().m_8055_(aboveOne).m_60812_(entity.m_9236_(), aboveOne);
        if (!aboveOneShape.m_83281_()) return false;
        BlockPos aboveTwo = aboveOne.m_7494_();
        VoxelShape aboveTwoShape = entity.m_9236_().m_8055_(aboveTwo).m_60812_(entity.m_9236_(), aboveTwo);
        return aboveTwoShape.m_83281_();
    }
}
