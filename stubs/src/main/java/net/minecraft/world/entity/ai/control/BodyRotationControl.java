// Stand-in for Minecraft's BodyRotationControl: each tick the body turns to the entity's yaw.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class BodyRotationControl {
    protected final Mob mob;

    public BodyRotationControl(Mob mob) { this.mob = mob; }

    public void m_8121_() { mob.f_20883_ = mob.m_146908_(); }
}
