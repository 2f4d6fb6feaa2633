/*
 * On each TaCZ gun shot, finds AbstractScavEntity instances in a box around the shooter and calls
 * reactToGunshot on each one that passes isValidTarget and is not deafened according to
 * LrTacticalCompat. The box size is one of two config ranges. Which one applies depends on whether
 * the gun's muzzle attachment id has "silencer" in its path.
 */
package com.prilatro.tachostiles.common.events;

import com.prilatro.tachostiles.Config;
import com.prilatro.tachostiles.common.compat.LrTacticalCompat;
import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lets scav NPCs within hearing range react to TaCZ gunshots on the server.
 */
@Mod.EventBusSubscriber(modid = "tacz_hostiles", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GunshotHearingEvents {

    @SubscribeEvent
    public static void onGunShoot(GunShootEvent event) {
        LivingEntity shooter = event.getShooter();
        // A missing shooter, or one that fails the m_6084_ check, produces no sound event at all.
        if (shooter == null || !shooter.m_6084_()) {
            return;
        }
        Level level = shooter.m_9236_();
        if (level.m_5776_()) {
            return;
        }

        double range = isSuppressed(event.getGunItemStack())
                ? Config.MAX_SOUND_RANGE_SUPPRESSED.get()
                : Config.MAX_SOUND_RANGE.get();
        AABB box = shooter.m_20191_().m_82400_(range);

        // The predicate skips the shooter itself, so a scav that fires never hears its own shot.
        for (AbstractScavEntity scav : level.m_6443_(AbstractScavEntity.class, box,
                e -> e != shooter && e.m_6084_())) {
            if (!scav.isValidTarget(shooter)) {
                continue;
            }
            if (LrTacticalCompat.isDeafened(scav)) {
                continue;
            }
            scav.reactToGunshot(shooter);
        }
    }

    /**
     * A stack with no IGun, or a gun with no muzzle attachment, counts as unsuppressed, so
     * MAX_SOUND_RANGE is used.
     */
    private static boolean isSuppressed(ItemStack gunStack) {
        IGun iGun = IGun.getIGunOrNull(gunStack);
        if (iGun == null) {
            return false;
        }
        // Silencers in TaCZ attach to the MUZZLE slot.
        ResourceLocation muzzle = iGun.getAttachmentId(gunStack, AttachmentType.MUZZLE);
        // Any muzzle attachment whose path contains "silencer" counts as suppressed, whatever its
        // namespace.
        return muzzle != null && muzzle.m_135815_().contains("silencer");
    }
}
