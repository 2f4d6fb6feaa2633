/*
 * Queues the melee swing clip on an NPC's client-side animation state whenever that NPC fires a
 * gun melee event on the client.
 */
package com.prilatro.tachostiles.client.animation;

import com.prilatro.tachostiles.TaCZHostiles;
import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.tacz.guns.api.event.common.GunMeleeEvent;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Starts the melee swing clip on the client when an NPC performs a gun melee
 * attack.
 */
@SuppressWarnings("removal")
@Mod.EventBusSubscriber(modid = TaCZHostiles.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class NpcMeleeAnimationEvents {

    @SubscribeEvent
    public static void onMelee(GunMeleeEvent event) {
        // Server-side firings are ignored, since only the client holds animation state.
        if (!event.getLogicalSide().isClient()) {
            return;
        }
        // Other shooters, such as players, are ignored; the queued clip starts on the NPC's next
        // apply() call.
        if (event.getShooter() instanceof AbstractScavEntity npc) {
            NpcAnimationState.get(npc).triggerMelee();
        }
    }
}
