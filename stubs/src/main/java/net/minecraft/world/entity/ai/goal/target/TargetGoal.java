// Stand-in for Minecraft's TargetGoal: keeps the mob's target while it is alive, in range and (if asked) seen.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() { return mob.m_21133_(Attributes.f_22277_); }

    /** Plain: no block with collision between the eyes. */
    protected boolean canSee(LivingEntity e) {
        return mob.m_9236_().m_45547_(new ClipContext(mob.m_146892_(), e.m_146892_(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob)).m_6662_() == HitResult.Type.MISS;
    }

    @Override public boolean canContinueToUse() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_() && mob.m_20270_(t) <= getFollowDistance() && (!mustSee || canSee(t));
    }

    @Override public void stop() { mob.m_6710_(null); }
}
