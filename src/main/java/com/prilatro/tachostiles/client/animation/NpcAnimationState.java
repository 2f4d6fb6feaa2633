package com.prilatro.tachostiles.client.animation;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ReloadState;
import com.tacz.guns.client.resource.GunDisplayInstance;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.resources.ResourceLocation;

/**
 * Per-NPC runtime state for driving the held gun's third-person player
 * animation clips on a humanoid NPC model, split into an upper-body and a
 * lower-body layer.
 *
 * <p>Each layer keeps a {@link KeyframeAnimationPlayer} that is advanced one
 * tick at a time toward the current animation time, so if it lags several
 * ticks behind it ticks forward several times in a single render call.</p>
 */
public class NpcAnimationState {

    /**
     * Weak keys let an entry disappear once its entity is no longer referenced elsewhere, so
     * despawned NPCs need no explicit removal.
     */
    private static final Map<AbstractScavEntity, NpcAnimationState> INSTANCES = new WeakHashMap<>();

    /** Playback-speed ratio for walk clips. */
    private static final float WALK_SPEED_RATIO = 0.95f;

    @Nullable private AnimationApplier upperApplier;
    @Nullable private AnimationApplier lowerApplier;
    @Nullable private KeyframeAnimationPlayer upperPlayer;
    @Nullable private KeyframeAnimationPlayer lowerPlayer;
    @Nullable private String currentUpperClip;
    @Nullable private String currentLowerClip;
    @Nullable private ResourceLocation currentAnimatorId;

    public static NpcAnimationState get(AbstractScavEntity entity) {
        return INSTANCES.computeIfAbsent(entity, e -> new NpcAnimationState());
    }

    /**
     * Playback-speed multiplier for the reload clip, recomputed whenever the
     * upper layer switches to {@code reload_upper}.
     */
    private float reloadSpeedRatio = 1f;

    /**
     * The last game tick this state advanced its animation clocks for, so
     * several calls to {@link #apply(AbstractScavEntity, HumanoidModel, float)}
     * within the same game tick can't advance the clocks more than once.
     */
    private int lastTickedGameTick = Integer.MIN_VALUE;

    /** Pending melee swing to start on the next apply() call, or null. */
    @Nullable private String pendingMeleeClip;

    /** True while a melee clip is still playing out; locks the upper layer. */
    private boolean meleeActive;

    /**
     * The shoot cooldown value seen on the previous apply() call - a strictly
     * increasing value means a shot was just fired, triggering a fresh play of
     * the fire clip. -1 until the first call.
     */
    private long lastShootCoolDown = -1;

    /** Queues the melee swing as the next clip on the upper layer. */
    public void triggerMelee() {
        // The queued clip is consumed by the next apply(), which also sets meleeActive and forces
        // a rebuild.
        pendingMeleeClip = MELEE_CLIP;
    }

    private float upperAnimTime;
    private int upperTicksApplied;
    private float lowerAnimTime;
    private int lowerTicksApplied;

    /** The melee swing clip, always taken from the default rifle rig. */
    private static final String MELEE_CLIP = "melee_2_upper";

    /**
     * Advances both animation layers to the frame matching the given fractional
     * position within the current game tick, and writes transforms onto the
     * given humanoid model.
     */
    public void apply(AbstractScavEntity entity, HumanoidModel<?> model, float partialTick) {
        ResourceLocation animatorId = resolveAnimatorId(entity);
        if (animatorId == null) {
            return;
        }

        // A different gun's animator invalidates both layers, so each is rebuilt from the new file
        // on this same call.
        if (!animatorId.equals(currentAnimatorId)) {
            currentAnimatorId = animatorId;
            currentUpperClip = null;
            currentLowerClip = null;
        }

        IGunOperator op = entity.gunOperator();
        float speed = (float) entity.m_20184_().m_165924_();
        String desiredUpper = resolveUpperClip(entity, op, speed);
        boolean restartMelee = false;
        // A pending melee overrides reload and fire. restartMelee forces a rebuild even when a
        // melee clip is already current.
        if (pendingMeleeClip != null) {
            desiredUpper = pendingMeleeClip;
            pendingMeleeClip = null;
            meleeActive = true;
            restartMelee = true;
        } else if (meleeActive) {
            // Hold the locked melee clip until its swing finishes.
            if (upperPlayer != null && currentUpperClip != null
                && currentUpperClip.startsWith("melee") && !holdAtEnd(upperPlayer)) {
                desiredUpper = currentUpperClip;
            } else {
                meleeActive = false;
            }
        }
        String desiredLower = resolveLowerClip(speed);

        // Detect a fresh shot via a strictly increasing synced shoot cooldown - a value
        // that just grew is unambiguous, even if the previous shot's replay is still in
        // progress (rapid fire).
        long shootCoolDown = op.getSynShootCoolDown();
        // Because the field starts at -1, any non-negative value on the first call counts as
        // fresh. A countdown, such as 150 then 100, never counts; a jump, such as 0 to 150, does.
        boolean freshShot = shootCoolDown > lastShootCoolDown;
        lastShootCoolDown = shootCoolDown;

        // Fire clips replay on every shot, even when the clip name hasn't changed
        // (continuous fire while aiming), so they're treated as a restart too - rebuild
        // and zero the clock whenever one is needed again.
        boolean isFireClip = desiredUpper.equals("normal_fire_upper") || desiredUpper.equals("aim_fire_upper");
        if (!desiredUpper.equals(currentUpperClip) || (isFireClip && freshShot) || restartMelee) {
            // buildPlayer may return null. The layer is then skipped, but currentUpperClip is
            // still recorded, so a missing clip is not rebuilt every frame.
            upperPlayer = buildPlayer(animatorId, desiredUpper);
            upperApplier = upperPlayer == null ? null : new AnimationApplier(upperPlayer);
            currentUpperClip = desiredUpper;
            // Scale the reload clip to the held gun's reload time.
            if (desiredUpper.equals("reload_upper")) {
                // This must follow the rebuild above, because the ratio reads the new clip's
                // endTick from upperPlayer.
                reloadSpeedRatio = computeReloadSpeedRatio(entity, op);
            }
            upperAnimTime = 0;
            upperTicksApplied = 0;
        }
        if (!desiredLower.equals(currentLowerClip)) {
            lowerPlayer = buildPlayer(animatorId, desiredLower);
            lowerApplier = lowerPlayer == null ? null : new AnimationApplier(lowerPlayer);
            currentLowerClip = desiredLower;
            lowerAnimTime = 0;
            lowerTicksApplied = 0;
        }

        // Read after the rebuild, so a reload clip started on this call already uses its new
        // ratio.
        float upperSpeedRatio = speedRatioFor(desiredUpper);
        float lowerSpeedRatio = speedRatioFor(desiredLower);

        // The game clock only advances once per actual game tick, but this method
        // can run several times per tick - guard both layers together against
        // double-advancing.
        if (entity.f_19797_ != lastTickedGameTick) {
            upperAnimTime += upperSpeedRatio;
            lowerAnimTime += lowerSpeedRatio;
            lastTickedGameTick = entity.f_19797_;
        }

        if (upperApplier != null) {
            // Interpolate to the exact continuous anim time - including the
            // fraction of the current tick - so movement within a tick
            // animates at full framerate rather than stepping tick by tick.
            float upperRenderTime = upperAnimTime + upperSpeedRatio * partialTick;
            upperTicksApplied = advance(upperPlayer, upperApplier, upperTicksApplied, (int) Math.floor(upperRenderTime));
            // At the end of a non-looping clip the delta is 0, so the final frame is not
            // interpolated past.
            upperApplier.setTickDelta(holdAtEnd(upperPlayer) ? 0 : upperRenderTime - upperTicksApplied);

            upperApplier.updatePart("head", model.f_102808_);
            // This must follow the head update so that the copied pose is the animated one.
            model.f_102809_.m_104315_(model.f_102808_);
            upperApplier.updatePart("torso", model.f_102810_);
            upperApplier.updatePart("rightArm", model.f_102811_);
            upperApplier.updatePart("leftArm", model.f_102812_);
        }

        if (lowerApplier != null) {
            float lowerRenderTime = lowerAnimTime + lowerSpeedRatio * partialTick;
            lowerTicksApplied = advance(lowerPlayer, lowerApplier, lowerTicksApplied, (int) Math.floor(lowerRenderTime));
            lowerApplier.setTickDelta(holdAtEnd(lowerPlayer) ? 0 : lowerRenderTime - lowerTicksApplied);

            lowerApplier.updatePart("rightLeg", model.f_102813_);
            lowerApplier.updatePart("leftLeg", model.f_102814_);
        }
    }

    /** Steps the player forward until applied == target or the clip's frozen. */
    private static int advance(KeyframeAnimationPlayer player, AnimationApplier applier, int applied, int target) {
        // The player never steps backward. After a clip switch the counters are zeroed, so a
        // target below applied cannot occur for the same player.
        while (applied < target && !holdAtEnd(player)) {
            applier.tick();
            applied++;
        }
        return applied;
    }

    /**
     * True once a non-looping clip has reached its end, so further advancing
     * can't push it past its final frame.
     */
    private static boolean holdAtEnd(KeyframeAnimationPlayer player) {
        // Looping clips never hold, so they always keep advancing.
        return !player.isInfinite() && player.getCurrentTick() >= player.getData().endTick;
    }

    /** The playback-speed multiplier a given clip should run at. */
    private float speedRatioFor(String clipName) {
        if (clipName.equals("reload_upper")) {
            return reloadSpeedRatio;
        }
        return clipName.startsWith("walk") ? WALK_SPEED_RATIO : 1f;
    }

    /**
     * Playback speed for the reload clip: the clip's length divided by the
     * held gun's tactical or empty reload time, clamped to [0.25, 1].
     * Returns 1 when either length is unknown.
     */
    private float computeReloadSpeedRatio(AbstractScavEntity entity, IGunOperator op) {
        if (upperPlayer == null) {
            return 1f;
        }
        String gunId = entity.m_21205_().m_41782_() ? entity.m_21205_().m_41783_().m_128461_("GunId") : "";
        ResourceLocation gunLocation = ResourceLocation.m_135820_(gunId);
        // A gun id that is missing or unparsable leaves the reload clip at normal speed.
        if (gunLocation == null) {
            return 1f;
        }
        // The current synced reload state picks the tactical or empty time. If there is no client
        // gun index, the result is 0, which also yields ratio 1.
        float reloadSeconds = TimelessAPI.getClientGunIndex(gunLocation)
            .map(index -> index.getGunData())
            .map(data -> op.getSynReloadState().getStateType().isReloadingTactical()
                ? data.getReloadData().getCooldown().getTacticalTime()
                : data.getReloadData().getCooldown().getEmptyTime())
            .orElse(0f);
        // The clip's own full length, in seconds at 20 tps.
        float clipSeconds = upperPlayer.getData().endTick / 20f;
        if (reloadSeconds <= 0 || clipSeconds <= 0) {
            return 1f;
        }
        // Worked example: a 40-tick clip lasts 2 s. A 2.5 s reload gives 0.8, a 10 s reload gives
        // 0.2 clamped to 0.25, and a 1 s reload gives 2 clamped to 1.
        return Math.max(0.25f, Math.min(1f, clipSeconds / reloadSeconds));
    }

    // Animator the melee clip is always taken from, whatever gun is held.
    private static final ResourceLocation DEFAULT_ANIMATOR =
        new ResourceLocation("tacz", "rifle_default.player_animation");

    /**
     * Returns null when the animator file lacks the clip or could not be loaded.
     */
    @Nullable
    private static KeyframeAnimationPlayer buildPlayer(ResourceLocation animatorId, String clipName) {
        // Melee always comes from the default rig; everything else from the gun's own animator.
        Optional<KeyframeAnimation> clip = clipName.equals(MELEE_CLIP)
            ? GunAnimationCache.getClip(DEFAULT_ANIMATOR, MELEE_CLIP)
            : GunAnimationCache.getClip(animatorId, clipName);
        if (clip.isEmpty()) {
            return null;
        }
        return new KeyframeAnimationPlayer(clip.get());
    }

    @Nullable
    private static ResourceLocation resolveAnimatorId(AbstractScavEntity entity) {
        String gunId = entity.m_21205_().m_41782_() ? entity.m_21205_().m_41783_().m_128461_("GunId") : "";
        // With no gun id there is no animator, so apply() leaves the vanilla pose untouched.
        if (gunId.isEmpty()) {
            return null;
        }
        ResourceLocation gunLocation = ResourceLocation.m_135820_(gunId);
        if (gunLocation == null) {
            return null;
        }
        return TimelessAPI.getClientGunIndex(gunLocation)
            .map(index -> index.getDefaultDisplay())
            .map(GunDisplayInstance::getPlayerAnimator3rd)
            .orElse(null);
    }

    /** Picks the appropriate upper-body clip given this entity's current gun-operator state. */
    private static String resolveUpperClip(AbstractScavEntity entity, IGunOperator op, float speed) {
        ReloadState reloadState = op.getSynReloadState();
        // Priority is reload, then fire, then aim, then hold or walk. A null reload state counts
        // as not reloading.
        if (reloadState != null && reloadState.getStateType() != ReloadState.StateType.NOT_RELOADING) {
            return "reload_upper";
        }
        boolean aiming = op.getSynIsAiming();
        // A live per-shot cooldown means the fire clip plays for as long as that
        // window lasts; apply() restarts it whenever a fresh cooldown value shows up.
        if (op.getSynShootCoolDown() > 0) {
            return aiming ? "aim_fire_upper" : "normal_fire_upper";
        }
        // Otherwise: aim pose while aiming, hold pose when standing still, walk pose when moving.
        if (aiming) {
            return "aim_upper";
        }
        // The same 1e-5 threshold is used for the lower layer, so both layers switch between hold
        // and walk together.
        return speed <= 1e-5 ? "hold_upper" : "walk_upper";
    }

    private static String resolveLowerClip(float speed) {
        return speed <= 1e-5 ? "hold_lower" : "walk_lower";
    }
}
