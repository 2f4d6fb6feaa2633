// Stand-in for Minecraft's Mob: goals, controls, navigation, target, spawn hooks; AI step per HOST.md point 5.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected MoveControl f_21342_;
    protected LookControl f_21365_;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private final BodyRotationControl bodyRotationControl;
    @Nullable private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        f_21342_ = new MoveControl(this);
        f_21365_ = new LookControl(this);
        jumpControl = new JumpControl(this);
        bodyRotationControl = m_7560_();
        navigation = m_6037_(level);
    }

    public static AttributeSupplier.Builder m_21552_() {
        return createLivingAttributes().m_22268_(Attributes.f_22277_, 16.0);
    }

    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }
    protected BodyRotationControl m_7560_() { return new BodyRotationControl(this); }
    public PathNavigation m_21573_() { return navigation; }
    public JumpControl m_21569_() { return jumpControl; }
    public MoveControl getMoveControl() { return f_21342_; }
    public LookControl getLookControl() { return f_21365_; }

    @Nullable public LivingEntity m_5448_() { return target; }
    public void m_6710_(@Nullable LivingEntity target) { this.target = target; }

    /** The stand-in's straight paths have no costs, so a malus changes nothing. */
    public void m_21441_(BlockPathTypes type, float malus) {}

    public boolean m_21526_() { return false; }
    public boolean m_8028_() { return false; }

    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                  @Nullable SpawnGroupData groupData, @Nullable CompoundTag dataTag) {
        return groupData;
    }

    /** Plain spawn rule: the block under the position has collision. */
    public static boolean m_217057_(EntityType<? extends Mob> type, ServerLevelAccessor level, MobSpawnType spawnType,
                                    BlockPos pos, RandomSource random) {
        // The spawn type is ignored and an accessor that is not a Level always passes, whereas
        // Minecraft always allows spawner spawns and asks the block's own spawn check.
        return !(level instanceof Level l) || l.hasCollision(pos.m_7495_());
    }

    /**
     * Both goal selectors run a full pass on every call, whereas Minecraft re-evaluates goals only
     * on alternate ticks and ticks sensing first.
     */
    @Override protected void serverAiStep() {
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        jumpControl.tick();
    }

    protected void m_8024_() {}

    @Override protected void tickBodyRotation() { bodyRotationControl.m_8121_(); }

    /** Chance that the piece in a slot drops on death. */
    protected float m_21519_(EquipmentSlot slot) { return 0.085F; }

    /** Drops each equipment piece whose random roll is below m_21519_(slot). */
    @Override protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        // Looting, recentlyHit and curse of vanishing are ignored here, and dropped pieces keep
        // full durability, unlike in Minecraft.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            if (!stack.m_41619_() && random.m_188501_() < m_21519_(slot)) {
                m_19983_(stack.m_41777_());
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }
}
