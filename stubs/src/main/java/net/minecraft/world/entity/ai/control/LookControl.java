// Stand-in for Minecraft's LookControl: turns the head (and pitch) toward a point set by setLookAt.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected boolean lookAtRequested;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24946_(double x, double y, double z) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        lookAtRequested = true;
    }

    /** Head yaw at most 10 degrees, pitch at most 40 per tick toward the point; the request lasts one tick. */
    public void m_8128_() {
        if (!lookAtRequested) return;
        lookAtRequested = false;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20188_(), dz = wantedZ - mob.m_20189_();
        double h = Math.sqrt(dx * dx + dz * dz);
        if (h > 1.0E-5) {
            float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            mob.f_20885_ = Mth.m_14148_(mob.f_20885_, yaw, 10.0F);
        }
        float pitch = (float) -(Mth.m_14136_(dy, h) * (180.0 / Math.PI));
        mob.m_146926_(Mth.m_14148_(mob.m_146909_(), pitch, 40.0F));
    }
}
