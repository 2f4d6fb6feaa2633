package com.prilatro.tachostiles.common.entity.behavior;

import com.prilatro.tachostiles.Config;
import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.mojang.datafixers.util.Pair;
import com.tacz.guns.api.entity.ShootResult;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.player.Player;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Fires the gun at the brain's target while it is alive, visible and in sight range. Within
 * MELEE_RANGE it melees instead. Shots are gated by an aim delay, bursts, blindness and melee
 * pauses.
 */
public class TaczShootAttack<E extends AbstractScavEntity> extends ExtendedBehaviour<E> {

    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleType.f_26373_, MemoryStatus.VALUE_ABSENT)
    );

    /** ticks between acquiring a target and the entity being allowed to fire. */
    private static final int TARGET_ACQUIRE_DELAY_TICKS = 20;
    /**
     * If an investigation reacquired the target within this many ticks, the aim delay is skipped.
     */
    private static final int REACQUIRE_WINDOW_TICKS = 60;

    /**
     * Spread angle (in degrees) that keeps shots within the configured miss radius (in blocks) at the target's distance, clamped between
     * MIN_SPREAD_DEGREES and MAX_SPREAD_DEGREES. No spread when the miss radius is not positive.
     */
    private static float getSpreadDegrees(double distance) {
        // For example, a miss radius of 1 gives atan(1/10) = 5.7 degrees at 10 blocks, 0.57 at
        // 100, and clamps to 15 at 2 blocks.
        float missRadius = Config.NPC_ACCURACY_MISS_RADIUS.get().floatValue();
        if (missRadius <= 0) return 0.0F;
        // Flooring the distance at 1 stops a zero distance from dividing by zero.
        double safeDistance = Math.max(distance, 1.0);
        float angle = (float) Math.toDegrees(Math.atan(missRadius / safeDistance));
        return Math.max(MIN_SPREAD_DEGREES, Math.min(MAX_SPREAD_DEGREES, angle));
    }
    private static final float MIN_SPREAD_DEGREES = 0.5F;
    private static final float MAX_SPREAD_DEGREES = 15.0F;

    /** how many rounds to fire per burst before pausing, so shots aren't a single unbroken stream. */
    private static final int BURST_MIN_SHOTS = 5;
    /**
     * A burst is 5 to 10 successful shots, followed by a pause of 10 to 20 ticks.
     */
    private static final int BURST_MAX_SHOTS = 10;
    private static final int BURST_PAUSE_MIN_TICKS = 10;
    private static final int BURST_PAUSE_MAX_TICKS = 20;

    /**
     * A value of 0 means the next successful shot draws a new burst length.
     */
    private int burstShotsLeft = 0;
    private int burstPauseTicks = 0;

    /** Multiplier applied to the spread while the shooter itself is standing still. */
    private static final float STANDING_SPREAD_MULTIPLIER = 0.5F;
    /** squared horizontal speed (blocks/tick) under which the shooter counts as "standing still". */
    private static final double STANDING_SPEED_SQ = 0.0001;

    /** switch from gun to melee within this distance (blocks) of the target. */
    private static final double MELEE_RANGE = 3.0;
    /** ticks the shoot loop pauses (without cancelling the behaviour) right after a melee hit. */
    private static final int MELEE_SHOOT_PAUSE_TICKS = 10;

    /** ticks shooting must wait after the entity was last blinded before it resumes. */
    private static final int FLASH_RECOVERY_TICKS = 10;

    private LivingEntity target = null;
    private int aimTicks = 0;
    private UUID lastTargetId = null;
    private int lastCombatGeneration = -1;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        if (!entity.isUsingGun()) return false;
        // The target is cached here and reused by start and tick.
        this.target = BrainUtils.getTargetOfEntity(entity);
        if (this.target == null || !this.target.m_6084_()) return false;
        if (this.target instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;

        double dist = entity.m_20270_(this.target);
        if (dist > Config.MAX_SIGHT_RANGE.get()) return false;

        if (!entity.hasLineOfSight(this.target)) return false;
        return true;
    }

    @Override
    protected void start(E entity) {
        // A new combat generation forgets the last target, so even the same target gets the full
        // aim delay.
        if (entity.combatGeneration != this.lastCombatGeneration) {
            this.lastTargetId = null;
            this.lastCombatGeneration = entity.combatGeneration;
        }
        UUID currentId = this.target.m_20148_();
        boolean wasInvestigating = entity.f_19797_ - entity.investigateReacquireTick <= REACQUIRE_WINDOW_TICKS;
        // For a known or just-reacquired target, aimTicks starts at 20 and the first tick fires.
        // Otherwise the 20th tick fires.
        if (currentId.equals(this.lastTargetId) || wasInvestigating) {

            this.aimTicks = TARGET_ACQUIRE_DELAY_TICKS;
        } else {

            this.aimTicks = 0;
        }
        this.lastTargetId = currentId;
    }

    @Override
    protected void tick(E entity) {
        if (this.target == null || !this.target.m_6084_()) {
            // target died or despawned this tick — stop immediately
            m_22562_((ServerLevel) entity.m_9236_(), entity, entity.m_9236_().m_46467_());
            return;
        }
        if (!entity.hasLineOfSight(this.target)) {
            // lost line of sight — stop the behaviour
            m_22562_((ServerLevel) entity.m_9236_(), entity, entity.m_9236_().m_46467_());
            return;
        }
        // switch to melee instead of firing at point-blank range.
        if (entity.m_20270_(this.target) <= MELEE_RANGE) {
            // Melee returns before aimTicks advances, so time spent in melee doesn't count toward
            // aiming.
            entity.gunOperator().melee();
            return;
        }
        // never fire before the target acquire window closes.
        this.aimTicks++;
        if (this.aimTicks < TARGET_ACQUIRE_DELAY_TICKS) return;
        // hold fire briefly after being blinded or after a melee hit
        if (entity.f_19797_ - entity.lastBlindedTick < FLASH_RECOVERY_TICKS) return;
        if (entity.f_19797_ - entity.lastMeleeTick < MELEE_SHOOT_PAUSE_TICKS) return;

        if (this.burstPauseTicks > 0) {
            this.burstPauseTicks--;
            return;
        }

        float spreadDegrees = getSpreadDegrees(entity.m_20270_(this.target));
        // Below 0.01 blocks per tick of horizontal speed, spread is halved.
        if (entity.m_20184_().m_165925_() < STANDING_SPEED_SQ) {
            spreadDegrees *= STANDING_SPREAD_MULTIPLIER;
        }
        float angle = entity.m_217043_().m_188501_() * 2 * (float) Math.PI;
        // Taking the square root of a uniform value spreads shots evenly over the disc instead of
        // bunching them at its centre.
        float radius = spreadDegrees * (float) Math.sqrt(entity.m_217043_().m_188501_());
        float spreadX = radius * (float) Math.cos(angle);
        float spreadY = radius * (float) Math.sin(angle);
        float pitchWithSpread = entity.m_146909_() + spreadX;
        float yawWithSpread = entity.m_146908_() + spreadY;


        ShootResult result = entity.gunOperator().shoot(() -> pitchWithSpread, () -> yawWithSpread);
        if (result == ShootResult.SUCCESS) {
            // Only SUCCESS consumes a burst shot. Failed attempts neither start nor shorten a
            // burst.
            if (burstShotsLeft <= 0) {
                burstShotsLeft = BURST_MIN_SHOTS + entity.m_217043_().m_188503_(BURST_MAX_SHOTS - BURST_MIN_SHOTS + 1);
            }
            burstShotsLeft--;
            if (burstShotsLeft <= 0) {
                burstPauseTicks = BURST_PAUSE_MIN_TICKS + entity.m_217043_().m_188503_(BURST_PAUSE_MAX_TICKS - BURST_PAUSE_MIN_TICKS + 1);
            }
        }
        // After a bolt, the shot is retried on a later tick.
        if (result == ShootResult.NEED_BOLT) {
            entity.gunOperator().bolt();
        }
    }

    @Override
    protected void stop(E entity) {
        // An interrupted burst is not resumed. lastTargetId survives so the aim-delay skip still
        // works.
        this.target = null;
        this.aimTicks = 0;
        this.burstShotsLeft = 0;
        this.burstPauseTicks = 0;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        if (this.target == null || !this.target.m_6084_()) return false;
        if (this.target instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        if (entity.m_20270_(this.target) > Config.MAX_SIGHT_RANGE.get()) return false;
        return entity.isUsingGun() && entity.hasLineOfSight(this.target);
    }
}
