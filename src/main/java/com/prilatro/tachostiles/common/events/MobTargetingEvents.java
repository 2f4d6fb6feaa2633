/*
 * When a Mob joins a level, adds a HostileMobConflictTargetGoal at priority 3 to f_21346_. This
 * happens only if HOSTILE_MOB_CONFLICT is on, TargetList lists the mob and no such goal is present
 * yet.
 */
package com.prilatro.tachostiles.common.events;

import com.prilatro.tachostiles.Config;
import com.prilatro.tachostiles.common.entity.TargetList;
import com.prilatro.tachostiles.common.entity.behavior.HostileMobConflictTargetGoal;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tacz_hostiles", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MobTargetingEvents {

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (!Config.HOSTILE_MOB_CONFLICT.get()) {
            return;
        }

        // Checks the wrapped goals so that a mob firing this event more than once still ends up
        // with only one conflict goal.
        boolean hasGoal = mob.f_21346_.m_148105_().stream()
                .anyMatch(goal -> goal.m_26015_() instanceof HostileMobConflictTargetGoal);
        if (hasGoal) {
            return;
        }

        if (TargetList.isListed(mob)) {
            mob.f_21346_.m_25352_(3, new HostileMobConflictTargetGoal(mob));
        }
    }
}
