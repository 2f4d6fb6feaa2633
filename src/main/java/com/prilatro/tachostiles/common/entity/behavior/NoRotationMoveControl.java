package com.prilatro.tachostiles.common.entity.behavior;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;

import net.minecraft.world.entity.ai.control.MoveControl;

/**
 * Move control for scavs. While CombatMovement drives the forward/strafe input itself
 * ({@link AbstractScavEntity#isDrivingRawMovementInput()}), this control stays out of the way:
 * ticking the plain control would zero that input, or turn the yaw toward a stale wanted
 * position. Otherwise it walks to the wanted position as the plain control does.
 */
public class NoRotationMoveControl extends MoveControl {
    private final AbstractScavEntity scav;

    public NoRotationMoveControl(AbstractScavEntity scav) {
        super(scav);
        this.scav = scav;
    }

    @Override
    public void m_8126_() {
        if (this.scav.isDrivingRawMovementInput()) return;
        super.m_8126_();
    }
}
