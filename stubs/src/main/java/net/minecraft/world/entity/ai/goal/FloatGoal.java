// Stand-in for Minecraft's FloatGoal: a mob whose feet are in a fluid jumps.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) { this.mob = mob; }

    @Override public boolean canUse() { return !mob.m_9236_().m_6425_(mob.m_20183_()).m_76178_(); }
    @Override public void tick() { mob.m_21569_().m_24901_(); }
}
