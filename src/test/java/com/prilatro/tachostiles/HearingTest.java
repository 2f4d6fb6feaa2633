/*
 * Checks how scavengers react to gunshots fired through TaCZ's IGunOperator. An unseen shot sets
 * investigatePosition, a visible shooter becomes the target at once, a silencer shortens the
 * hearing range, and deafened or already-engaged NPCs ignore the shot. Reactions are asserted
 * straight after shoot, before any tick, so the hearing is handled during the shot itself.
 * InvestigationTest reuses shoot.
 */
package com.prilatro.tachostiles;

import static org.junit.jupiter.api.Assertions.*;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.prilatro.tachostiles.common.registry.EntityTypeRegistry;
import com.tacz.guns.api.entity.IGunOperator;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import net.tslat.smartbrainlib.util.BrainUtils;
import org.junit.jupiter.api.Test;

/** NPCs hear gunshots fired through TaCZ's gun operator. */
class HearingTest extends HostTest {

    /** The player fires an ak47 (with a silencer on the muzzle when asked) toward +x. */
    static void shoot(ServerPlayer p, boolean silenced) {
        ItemStack gun = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("tacz:modern_kinetic_gun")));
        CompoundTag tag = gun.m_41784_();
        // Only the gun id and 30 rounds are set; no fire mode is written.
        tag.m_128359_("GunId", "tacz:ak47");
        tag.m_128405_("GunCurrentAmmoCount", 30);
        if (silenced) {
            CompoundTag att = new CompoundTag(), in = new CompoundTag();
            in.m_128359_("AttachmentId", "tacz:muzzle_silencer_rifle");
            att.m_128365_("tag", in);
            // The muzzle key follows the "Attachment" plus type-name layout that EquipmentTest
            // checks.
            tag.m_128365_("AttachmentMUZZLE", att);
        }
        IGunOperator op = IGunOperator.fromLivingEntity(p);
        // The gun must be drawn before shoot, which is given pitch 0 and yaw -90.
        op.draw(() -> gun);
        op.shoot(() -> 0f, () -> -90f);
    }

    AbstractScavEntity scav(double x, double z, float yaw) {
        return spawn(EntityTypeRegistry.SCAVENGER.get(), x, z, yaw);
    }

    @Test
    void unseenShotIsInvestigatedAndTurnedTo() {
        // A wall at z 5 stands between the NPC at z 0.5 and the shooter at z 10.5, so the shot is
        // heard but the shooter is not seen.
        fill(-3, 64, 5, 3, 66, 5, Blocks.f_50069_);
        var npc = scav(0.5, 0.5, 180);
        var p = player("shooter", 0.5, 10.5);
        shoot(p, false);
        // The spot to investigate is the shooter's block position.
        assertEquals(p.m_20183_(), npc.investigatePosition);
        assertNull(BrainUtils.getTargetOfEntity(npc));
        SERVER.tick(1);
        // One tick later the NPC has turned from yaw 180 to face the shot, 0 modulo 360 within 1
        // degree.
        assertEquals(0, npc.m_146908_() % 360, 1);
    }

    @Test
    void seenShooterIsTakenAtOnce() {
        // Yaw 0 faces the shooter, with no wall between them.
        var npc = scav(0.5, 0.5, 0);
        var p = player("shooter", 0.5, 10.5);
        shoot(p, false);
        assertSame(p, BrainUtils.getTargetOfEntity(npc));
        assertNull(npc.investigatePosition);
    }

    @Test
    void silencerShortensRange() {
        config(Config.MAX_SOUND_RANGE, 30.0);
        config(Config.MAX_SOUND_RANGE_SUPPRESSED, 10.0);
        var p = player("shooter", 0.5, 0.5);
        // These NPCs stand 8, 21 and 36 blocks from the shooter: the near one is inside both
        // ranges, the mid one only inside the unsuppressed 30, and the far one inside neither.
        var near = scav(0.5, -7.5, 180);
        var mid = scav(0.5, -20.5, 180);
        var far = scav(0.5, -35.5, 180);
        shoot(p, true);
        assertNotNull(near.investigatePosition);
        assertNull(mid.investigatePosition);
        SERVER.tick(2);
        shoot(p, false);
        assertNotNull(mid.investigatePosition);
        assertNull(far.investigatePosition);
    }

    @Test
    void busyOrDeafNpcIgnoresShot() {
        var deaf = scav(0.5, -8.5, 180);
        deaf.m_147207_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("lrtactical:deafened")), 100), null);
        // This one faces the soldier spawned 5 blocks toward -x.
        var busy = scav(10.5, -5.5, 90);
        var soldier = spawn(EntityTypeRegistry.SOLDIER.get(), 5.5, -5.5, 0);
        // One tick lets the busy scavenger take the soldier as its target before the shot.
        SERVER.tick(1);
        assertSame(soldier, BrainUtils.getTargetOfEntity(busy));
        shoot(player("shooter", 0.5, 0.5), false);
        assertNull(deaf.investigatePosition);
        assertNull(busy.investigatePosition);
        // The shot did not replace the existing target.
        assertSame(soldier, BrainUtils.getTargetOfEntity(busy));
    }
}
