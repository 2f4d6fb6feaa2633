// Stand-in for TaCZ's GunMeleeEvent: posted on the Forge bus when a gun's holder melees.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class GunMeleeEvent extends Event {
    private final LivingEntity shooter;
    private final LogicalSide side;

    public GunMeleeEvent(LivingEntity shooter, LogicalSide side) {
        this.shooter = shooter;
        this.side = side;
    }

    public LivingEntity getShooter() { return shooter; }

    public LogicalSide getLogicalSide() { return side; }
}
