// Stand-in for Minecraft's JumpControl: a jump asked this tick happens when the control ticks.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    protected final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) { this.mob = mob; }

    public void m_24901_() { jump = true; }

    /** Plain: runs the asked jump (LivingEntity.jumpFromGround) once. */
    public void tick() {
        if (jump) mob.jumpFromGround();
        jump = false;
    }
}
