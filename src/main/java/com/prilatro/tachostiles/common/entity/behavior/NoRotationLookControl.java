package com.prilatro.tachostiles.common.entity.behavior;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;

import net.minecraft.world.entity.ai.control.LookControl;

/**
 * Look control for scavs. The scav's own code owns its yaw, and its body rotation control keeps
 * the body on that yaw, so the head never turns away from it: the plain control still tilts the
 * head toward the look target, then the head yaw is put back on the entity's yaw.
 */
public class NoRotationLookControl extends LookControl {
    private final AbstractScavEntity scav;

    public NoRotationLookControl(AbstractScavEntity scav) {
        super(scav);
        this.scav = scav;
    }

    @Override
    public void m_8128_() {
        super.m_8128_();
        this.scav.f_20885_ = this.scav.m_146908_();
    }
}
