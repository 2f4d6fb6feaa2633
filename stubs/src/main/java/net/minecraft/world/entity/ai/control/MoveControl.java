// Stand-in for Minecraft's MoveControl (HOST.md point 7): walks the mob toward a wanted position.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    public enum Operation { WAIT, MOVE_TO }

    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void m_6849_(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        operation = Operation.MOVE_TO;
    }

    /** Plain: back to WAIT (navigation stop). */
    public void stop() { operation = Operation.WAIT; }

    /** MOVE_TO: turn (at most 90 degrees) toward the position and walk; within 0.25 blocks back to WAIT. WAIT: forward input 0. */
    public void m_8126_() {
        if (operation == Operation.MOVE_TO) {
            double dx = wantedX - mob.m_20185_(), dz = wantedZ - mob.m_20189_();
            double distSq = dx * dx + dz * dz;
            if (distSq < 0.0625) {
                operation = Operation.WAIT;
            } else {
                float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
                mob.m_146922_(Mth.m_14148_(mob.m_146908_(), yaw, 90.0F));
                mob.m_7910_((float) (speedModifier * mob.m_21133_(Attributes.f_22279_)));
                mob.m_21564_(1.0F);
                if (wantedY - mob.m_20186_() > 0.5 && distSq < 2.25) mob.m_21569_().m_24901_();
                return;
            }
        }
        mob.m_21564_(0.0F);
    }
}
