/*
 * Makes the given mob target the nearest scav it can see, needing line of sight but no reachable
 * path, with a search tried on roughly one tick in ten.
 */
package com.prilatro.tachostiles.common.entity.behavior;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;

public class HostileMobConflictTargetGoal extends NearestAttackableTargetGoal<AbstractScavEntity>{
    public HostileMobConflictTargetGoal(Mob mob) {
        super(mob, AbstractScavEntity.class, 10, true, false, null);
    }
}
