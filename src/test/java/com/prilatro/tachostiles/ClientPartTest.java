/*
 * Each test drives the server tick by tick through HostTest's SERVER and then reads what the
 * client side recorded: text that the font drew next to an entity, with its colour and position,
 * and the rotations that gun animation clips put on the humanoid model. soldier() spawns the NPC
 * and fills the shared fields s and m, and player("Bob", ...) puts a target in its view ten blocks
 * ahead. The text log in mc.font.drawn keeps growing, so tests clear it before they check that
 * nothing was drawn. until() and mark() poll after each tick, so the timings in these tests are
 * upper bounds, not exact tick counts.
 */
package com.prilatro.tachostiles;

import static org.junit.jupiter.api.Assertions.*;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.prilatro.tachostiles.common.registry.ItemRegistry;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Alert markers and gun animations, as the client part renders each NPC every server tick. */
class ClientPartTest extends HostTest {
    /**
     * ARGB colours compared with Font.Drawn.colour(): the tests expect red for "!" and "!!!" and
     * yellow for "?".
     */
    static final int RED = 0xFFFF2020, YELLOW = 0xFFFFC820;
    /**
     * The one client instance; its font and its renderers are what the assertions read.
     */
    final Minecraft mc = Minecraft.m_91087_();
    /**
     * soldier() sets both fields anew, so they always belong to the NPC spawned last in the
     * running test.
     */
    AbstractScavEntity s;
    HumanoidModel<?> m;

    /** A soldier from its egg at (0.5, 0.5) facing +z, where the player "Bob" will stand. */
    void soldier() {
        s = (AbstractScavEntity) ((ForgeSpawnEggItem) ItemRegistry.SOLDIER_SPAWN_EGG.get()).spawn(level, new BlockPos(0, 63, 0));
        s.m_146922_(0);
        // The model is fetched from the renderer registered for the soldier's type, and its part
        // rotations are read after each server tick.
        m = (HumanoidModel<?>) ((LivingEntityRenderer<?, ?>) mc.dispatcher.renderers.get(s.m_6095_())).getModel();
        // Clearing the log here keeps text from earlier spawns or tests out of marks().
        mc.font.drawn.clear();
    }

    /**
     * Only text drawn for s counts, so labels drawn for other entities, such as Bob, cannot pass a
     * check.
     */
    List<Font.Drawn> marks() { return mc.font.drawn.stream().filter(d -> d.entity() == s).toList(); }

    /**
     * Model part angles are stored in radians, while the expected values in the tests are written
     * in degrees.
     */
    static double deg(float radians) { return Math.toDegrees(radians); }

    /** Ticks until the check holds, at least one and at most max ticks. */
    void until(int max, Predicate<ClientPartTest> check) {
        int i = 0;
        // The do-while always ticks at least once, even when the check already holds. With max 3
        // it ticks at most three times and stops early once the check is true.
        do SERVER.tick(1); while (++i < max && !check.test(this));
        // The check runs again here, so running out of ticks ends in a failure that carries the
        // limit.
        assertTrue(check.test(this), "not reached in " + max + " ticks");
    }

    Font.Drawn mark(String text, int max) {
        // Only the latest mark counts, so an old "!" still in the log does not satisfy a wait for
        // "?".
        until(max, t -> !marks().isEmpty() && marks().get(marks().size() - 1).text().equals(text));
        return marks().get(marks().size() - 1);
    }

    void flash() {
        // The effect is looked up by its id in the effect registry, lasts 40 ticks, and is applied
        // with no source entity.
        s.m_147207_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("lrtactical:blinded")), 40), null);
    }

    @Test
    void spottingDrawsRedBangAboveTheNpc() {
        soldier();
        player("Bob", 0.5, 10.5);
        Font.Drawn d = mark("!", 3);
        assertEquals(RED, d.colour());
        // Above the head means higher than the feet position plus the entity's height.
        assertTrue(d.where().y > s.m_20186_() + s.m_20206_());
    }

    @Test
    void investigationDrawsYellowQuestionAndFlashRedTripleBang() {
        soldier();
        player("Bob", 0.5, 10.5);
        // Five ticks let the soldier spot Bob before the wall goes up.
        SERVER.tick(5);
        // The wall spans x -4 to 4 at z 5, three blocks high, which puts it between the soldier at
        // z 0.5 and Bob at z 10.5.
        fill(-4, 64, 5, 4, 66, 5, Blocks.f_50069_); // out of sight: dropped after 60 ticks, then investigated
        // 80 ticks allows for the 60 ticks before the target is dropped plus the time until the
        // investigation starts.
        assertEquals(YELLOW, mark("?", 80).colour());
        flash();
        assertEquals(RED, mark("!!!", 2).colour());
    }

    @Test
    void nothingDrawnOnceTicksRunOutOrWithMarkersOff() {
        // A zero gun-damage multiplier keeps Bob at full health, so the soldier goes on fighting
        // him while markers run out.
        config(Config.NPC_GUN_DAMAGE_MULTIPLIER, 0.0);
        soldier();
        player("Bob", 0.5, 10.5);
        mark("!", 3);
        // After 30 more ticks the first marker has expired, and the next five ticks must draw
        // nothing.
        SERVER.tick(30);
        mc.font.drawn.clear();
        SERVER.tick(5);
        assertEquals(List.of(), marks());
        // With markers switched off, even a flash, which otherwise draws a red "!!!", draws
        // nothing.
        config(Config.SHOW_ALERT_MARKERS, false);
        flash();
        SERVER.tick(5);
        assertEquals(List.of(), marks());
    }

    @Test
    void modelTakesTheHeldGunsHoldThenAimClip() {
        soldier();
        // One tick with no target poses the model from the rifle's hold clip.
        SERVER.tick(1);
        assertEquals(-80, deg(m.f_102811_.f_104203_), 0.01); // rifle_default hold_upper
        player("Bob", 0.5, 10.5);
        // Two ticks after Bob appears, the aim clip has replaced the hold clip.
        SERVER.tick(2);
        assertEquals(-90, deg(m.f_102811_.f_104203_), 0.01); // aim_upper
    }

    @Test
    void walkFireMeleeClipsAndLeftArmOverEyesWhileFlashed() {
        config(Config.NPC_GUN_DAMAGE_MULTIPLIER, 0.0);
        soldier();
        var bob = player("Bob", 0.5, 10.5);
        // Waits for the lower-body clip to move that part away from zero, which happens once the
        // soldier starts walking.
        until(5, t -> m.f_102813_.f_104203_ != 0);
        assertEquals(24.3, deg(m.f_102813_.f_104203_), 0.1); // walk_lower, one tick in at 0.95 speed
        // Only the fire clip tilts the part past the aim pose of -90, so this wait ends on the
        // first tick of firing.
        until(30, t -> deg(m.f_102811_.f_104203_) < -91);
        assertEquals(-96, deg(m.f_102811_.f_104203_), 0.01); // aim_fire_upper, one tick in
        // Moving Bob to two blocks in front of the soldier brings it into melee range.
        bob.m_6034_(s.m_20185_(), 64, s.m_20189_() + 2);
        until(15, t -> deg(m.f_102811_.f_104203_) < -100); // only the melee swing reaches past -100
        flash();
        // Six ticks after the flash, the part checked below holds the pose that the test name
        // calls the left arm over the eyes.
        SERVER.tick(6);
        assertEquals(-150, deg(m.f_102812_.f_104203_), 0.01);
        assertEquals(50, deg(m.f_102812_.f_104204_), 0.01);
    }

    /** Left arm pitch ten ticks into the reload clip of a soldier whose 3-round magazine runs dry. */
    double leftArmTenTicksIntoReload(String gun) {
        // Gives soldiers only this gun with a 3-round magazine, so a few shots empty it and start
        // a reload.
        config(EquipmentConfig.SOLDIER_GUNS, List.of(gun + ";3;AUTO"));
        soldier();
        var bob = player("Bob", 0.5, 10.5);
        // -60 is the reload clip's pose on that part. The tick that first shows it plus the nine
        // below make ten ticks into the clip.
        until(60, t -> Math.abs(deg(m.f_102811_.f_104203_) + 60) < 0.01); // reload_upper
        SERVER.tick(9);
        // Removing both the soldier and Bob lets a second call in the same test start from an
        // empty scene.
        s.discard();
        SERVER.removePlayer(bob);
        return deg(m.f_102812_.f_104203_);
    }

    @Test
    void reloadClipSlowedToTheGunsReloadTimeButNeverSpedUp() {
        // Worked numbers: the pkm runs at 2.5/6, about 0.417 of normal speed, so ten ticks cover
        // about 4.17 clip ticks; at 50/15 degrees per tick that gives -80 + 13.9 = -66.1. The uzi
        // is capped at speed 1, so ten ticks give -80 + 33.3 = -46.7.
        config(Config.NPC_GUN_DAMAGE_MULTIPLIER, 0.0);
        // the 50-tick clip goes -80 to -30 over its first 15 ticks; pkm empty reload 6 s: speed 2.5/6
        assertEquals(-80 + 50 * 10 * (2.5 / 6) / 15, leftArmTenTicksIntoReload("tacz:pkm"), 0.1);
        // uzi empty reload 2.3 s would give 2.5/2.3: kept at 1
        assertEquals(-80 + 50 * 10 / 15.0, leftArmTenTicksIntoReload("tacz:uzi"), 0.1);
    }

    @Test
    void missingAnimatorLeavesPoseAndIsReadAgainOnlyAfterAReload() throws Exception {
        // The nanoTime suffix keeps the gun id and its file name unique, so nothing is left over
        // from an earlier run.
        String name = "test_" + System.nanoTime();
        ResourceLocation gun = new ResourceLocation("tacz", name);
        // Puts a gun index straight into TimelessAPI.GUNS. Its last argument names
        // tacz_hostiles:<name>, which matches the file written below, and no such file exists yet.
        TimelessAPI.GUNS.put(gun, new CommonGunIndex(new GunData(new ResourceLocation("tacz:9mm"), 30, 4, 100, false,
                2, 2, List.of(), Set.of(), new ResourceLocation("tacz_hostiles", name))));
        Path file = Path.of("target/test-classes/assets/tacz_hostiles/player_animator/" + name + ".json");
        try {
            config(EquipmentConfig.SOLDIER_GUNS, List.of(gun + ";30;AUTO"));
            soldier();
            // With no animator file found, two ticks leave the arm as the humanoid model posed it.
            SERVER.tick(2);
            assertEquals(0, m.f_102811_.f_104203_, 1e-6); // standing, as the humanoid model left it
            Files.createDirectories(file.getParent());
            // The file holds five clips, each 20 ticks long, with a single keyframe at tick 0 that
            // pitches rightArm to -45.
            Files.writeString(file, Stream.of("hold", "walk", "aim", "aim_fire", "normal_fire")
                    .map(c -> "{\"name\":\"" + c + "_upper\",\"endTick\":20,\"parts\":{\"rightArm\":[{\"tick\":0,\"pitch\":-45}]}}")
                    .collect(Collectors.joining(",", "[", "]")));
            player("Bob", 0.5, 10.5);
            SERVER.tick(30); // aim and fire clips looked up: the file is not read again
            // A tolerance of 0.5 degrees still tells any other pose apart from -45.
            assertNotEquals(-45, deg(m.f_102811_.f_104203_), 0.5);
            // Reloading resources makes the next lookup read the new file, so the next 30 ticks
            // pose the arm at -45.
            mc.reloadResources();
            SERVER.tick(30);
            assertEquals(-45, deg(m.f_102811_.f_104203_), 0.01);
        } finally {
            // The finally block removes both the gun and the file, so other tests and later runs
            // never see them.
            TimelessAPI.GUNS.remove(gun);
            Files.deleteIfExists(file);
        }
    }
}
