package com.prilatro.tachostiles.common.spawn.patrol;

import com.prilatro.tachostiles.Config;
import com.prilatro.tachostiles.EquipmentConfig;
import com.prilatro.tachostiles.TaCZHostiles;
import com.prilatro.tachostiles.common.registry.ArmorLoadout;
import com.prilatro.tachostiles.common.registry.GunPool;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * {@code /th}.
 *
 * <pre>
 *   /th kit scavenger            - give yourself the Scavenger faction loadout
 *   /th kit soldier              - give yourself the Soldier faction loadout
 *   /th forcepatrol              - spawn a faction patrol near yourself
 *   /th forcepatrol <player>     - spawn a faction patrol near the given player
 *   /th exempt add <player>      - exclude a player from being patrol-spawned near
 *   /th exempt remove <player>   - lift the exemption
 *   /th exempt list              - list every exempt player by name
 * </pre>
 *
 * <p><b>Access:</b> the command is usable by op-level-2 admins.
 */
@Mod.EventBusSubscriber(modid = "tacz_hostiles", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ThCommand {

    private static final String PREFIX = "TH";

    /** Self-check: op-level 2. */
    private static boolean canUse(CommandSourceStack source) {
        return source.m_6761_(2);
    }

    /** Bullet character. */
    private static final String BULLET = "\u2022";

    private static int giveKit(CommandContext<CommandSourceStack> ctx, String faction,
                               List<GunPool.GunDef> guns, EquipmentConfig.ArmorSet armor)
            throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().m_81375_();
        // Roll the whole kit and hand it over as one bundle: gun, ammo and armor.
        List<ItemStack> kit = new ArrayList<>();
        ItemStack gun = GunPool.rollGun(guns, p.m_217043_());
        if (!gun.m_41619_()) {
            kit.add(gun);
            // Add a stack of the gun's ammo type.
            String gunId = gun.m_41782_() ? gun.m_41783_().m_128461_("GunId") : "";
            ResourceLocation rl = ResourceLocation.m_135820_(gunId);
            if (rl != null) {
                TimelessAPI.getCommonGunIndex(rl).ifPresent(idx -> {
                    int lo = Math.min(Config.AMMO_DROP_MIN.get(), Config.AMMO_DROP_MAX.get());
                    int hi = Math.max(Config.AMMO_DROP_MIN.get(), Config.AMMO_DROP_MAX.get());
                    int amount = lo + p.m_217043_().m_188503_(hi - lo + 1);
                    ItemStack ammo = AmmoItemBuilder.create()
                            .setId(idx.getGunData().getAmmoId())
                            .setCount(Math.max(1, amount))
                            .build();
                    if (!ammo.m_41619_()) {
                        kit.add(ammo);
                    }
                });
            }
        }
        for (ItemStack piece : ArmorLoadout.roll(p.m_217043_(), armor)) {
            if (!piece.m_41619_()) {
                kit.add(piece);
            }
        }
        if (kit.isEmpty()) {
            ctx.getSource().m_81352_(tag().m_7220_(Component.m_237113_("Nothing to give - the " + faction + " gun and armor lists are empty")
                    .m_130940_(ChatFormatting.RED)));
            return 0;
        }
        for (ItemStack stack : kit) {
            if (!p.m_150109_().m_36054_(stack)) {
                p.m_36176_(stack, false);   // inventory full - don't eat the item
            }
        }
        ctx.getSource().m_288197_(() -> tag().m_7220_(Component.m_237113_("Gave you a " + faction + " loadout (" + kit.size() + " items)")
                .m_130940_(ChatFormatting.GREEN)), false);
        return kit.size();
    }

    // ---- Main registration ---------------------------------------------------------------

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        try {
            register(event.getDispatcher());
            TaCZHostiles.LOGGER.info("[ThCommand] /th registered successfully");
        } catch (Throwable t) {
            TaCZHostiles.LOGGER.error("[ThCommand] Failed to register /th command: {}", t.toString(), t);
        }
    }

    /** Runs the patrol spawner once per server tick for each server level, after the level ticks. */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.side.isServer() && event.level instanceof ServerLevel level) {
            HostilePatrolSpawner.tick(level);
        }
    }

    /**
     * Builds and registers the full {@code /th} literal tree against {@code dispatcher}.
     */
    private static void register(
            CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("th")
                .requires(ThCommand::canUse)
                .then(
                    Commands.m_82127_("kit")
                        .then(
                            Commands.m_82127_("scavenger").executes(ctx ->
                                giveKit(ctx, "Scavenger", GunPool.scavengerGuns(), EquipmentConfig.SCAVENGER_ARMOR)))
                        .then(
                            Commands.m_82127_("soldier").executes(ctx ->
                                giveKit(ctx, "Soldier", GunPool.soldierGuns(), EquipmentConfig.SOLDIER_ARMOR))))
                .then(
                    Commands.m_82127_("forcepatrol")
                        .executes(ThCommand::forcePatrolSelf)
                        .then(
                            Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(ThCommand::forcePatrolTarget)))
                .then(
                    Commands.m_82127_("exempt")
                        .then(
                            Commands.m_82127_("add")
                                .then(
                                    Commands.m_82129_("player", GameProfileArgument.m_94584_())
                                        .executes(ThCommand::exemptAdd)))
                        .then(
                            Commands.m_82127_("remove")
                                .then(
                                    Commands.m_82129_("player", GameProfileArgument.m_94584_())
                                        .executes(ThCommand::exemptRemove)))
                        .then(
                            Commands.m_82127_("list")
                                .executes(ThCommand::exemptList))));
    }

    // ---- /th forcepatrol -----------------------------------------------------------------

    private static int forcePatrolSelf(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return runForcePatrol(ctx, ctx.getSource().m_81375_());
    }

    private static int forcePatrolTarget(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return runForcePatrol(ctx, EntityArgument.m_91474_(ctx, "target"));
    }

    private static int runForcePatrol(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        CommandSourceStack src = ctx.getSource();
        String targetName = target.m_7755_().getString();
        TaCZHostiles.LOGGER.info("[ThCommand] /th forcepatrol invoked by {} targeting {}", src.m_81368_(), targetName);
        src.m_243053_(tag()
                .m_7220_(Component.m_237113_("Attempting to spawn a patrol near ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(targetName).m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_("...").m_130940_(ChatFormatting.GRAY)));
        try {
            ServerLevel level = target.m_284548_();
            boolean spawned = HostilePatrolSpawner.attemptSpawnForPlayer(level, target, level.m_213780_());
            if (spawned) {
                src.m_288197_(() -> tag()
                    .m_7220_(Component.m_237113_("Spawned a patrol near ").m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_(targetName).m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD)),
                    true);
                return 1;
            }
            src.m_81352_(tag()
                .m_7220_(Component.m_237113_("Could not find a valid patrol spawn near ").m_130940_(ChatFormatting.RED))
                .m_7220_(Component.m_237113_(targetName).m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(" (check the log for details, try again)").m_130940_(ChatFormatting.RED)));
            return 0;
        } catch (Throwable t) {
            TaCZHostiles.LOGGER.error("[ThCommand] Error running /th forcepatrol for {}: {}",
                targetName, t.toString(), t);
            src.m_81352_(tag()
                .m_7220_(Component.m_237113_("/th forcepatrol threw an error - check the server log")
                    .m_130940_(ChatFormatting.RED)));
            return 0;
        }
    }

    // ---- /th exempt add/remove/list ------------------------------------------------------

    private static int exemptAdd(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        GameProfile prof = resolveProfile(ctx);
        CommandSourceStack src = ctx.getSource();
        String uuidStr = prof.getId().toString();
        String name = prof.getName();
        List<String> current = new ArrayList<>(Config.PATROL_EXEMPT_PLAYERS.get());
        boolean already = current.stream().anyMatch(s -> s.equalsIgnoreCase(uuidStr));
        if (already) {
            src.m_81352_(tag()
                .m_7220_(Component.m_237113_(name).m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(" is already exempt from patrols").m_130940_(ChatFormatting.RED)));
            return 0;
        }
        current.add(uuidStr);
        Config.PATROL_EXEMPT_PLAYERS.set(current);
        TaCZHostiles.LOGGER.info("[ThCommand] {} added {} ({}) to the patrol exempt list",
            src.m_81368_(), name, uuidStr);
        src.m_288197_(() -> tag()
            .m_7220_(Component.m_237113_("\u2714 ").m_130940_(ChatFormatting.GREEN))
            .m_7220_(Component.m_237113_(name).m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD))
            .m_7220_(Component.m_237113_(" is now exempt - no more patrol squads near them")
                .m_130940_(ChatFormatting.GREEN)), true);
        return 1;
    }

    private static int exemptRemove(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        GameProfile prof = resolveProfile(ctx);
        CommandSourceStack src = ctx.getSource();
        String uuidStr = prof.getId().toString();
        String name = prof.getName();
        List<String> current = new ArrayList<>(Config.PATROL_EXEMPT_PLAYERS.get());
        // Strip any entry matching EITHER the resolved UUID or the resolved name, so entries stored
        // by name can be cleared too. Case-insensitive both ways.
        boolean removed = current.removeIf(s -> s.equalsIgnoreCase(uuidStr) || s.equalsIgnoreCase(name));
        if (!removed) {
            src.m_81352_(tag()
                .m_7220_(Component.m_237113_(name).m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(" isn't on the patrol exempt list").m_130940_(ChatFormatting.RED)));
            return 0;
        }
        Config.PATROL_EXEMPT_PLAYERS.set(current);
        TaCZHostiles.LOGGER.info("[ThCommand] {} removed {} ({}) from the patrol exempt list",
            src.m_81368_(), name, uuidStr);
        src.m_288197_(() -> tag()
            .m_7220_(Component.m_237113_("\u2714 ").m_130940_(ChatFormatting.GREEN))
            .m_7220_(Component.m_237113_(name).m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD))
            .m_7220_(Component.m_237113_(" can have patrol squads spawn near them again")
                .m_130940_(ChatFormatting.GREEN)), true);
        return 1;
    }

    /**
     * Prints every exemption entry as a resolved player name. Stored entries are usually UUIDs, so each
     * one is resolved against the server's profile cache. UUIDs that can't be resolved - or entries that
     * are already plain names - fall back to displaying the raw stored string, so nothing is dropped.
     */
    private static int exemptList(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        List<? extends String> entries = Config.PATROL_EXEMPT_PLAYERS.get();
        if (entries.isEmpty()) {
            src.m_288197_(() -> tag()
                .m_7220_(Component.m_237113_("No players are currently exempt from patrols").m_130940_(ChatFormatting.GRAY)),
                false);
            return 0;
        }
        // Resolve every entry to a display name ahead of time so the header can show an accurate total
        // (unresolved raw strings still count, since they are entries too).
        List<String> names = new ArrayList<>();
        for (String raw : entries) {
            names.add(resolveDisplayName(src, raw));
        }
        MutableComponent output = Component.m_237113_("Patrol exemptions")
            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
            .m_7220_(Component.m_237113_(" (" + names.size() + ")").m_130940_(ChatFormatting.GRAY));
        for (String name : names) {
            output.m_7220_(Component.m_237113_("\n  " + BULLET + " ").m_130940_(ChatFormatting.DARK_GRAY))
                  .m_7220_(Component.m_237113_(name).m_130940_(ChatFormatting.YELLOW));
        }
        src.m_288197_(() -> output, false);
        return names.size();
    }

    /**
     * Turns a stored exemption entry into a human-readable name. UUID-shaped entries are looked up in the
     * server's profile cache; anything unresolvable falls back to the raw entry string so it's still visible.
     */
    private static String resolveDisplayName(CommandSourceStack src, String entry) {
        try {
            UUID uuid = UUID.fromString(entry);
            // The profile cache may be null.
            if (src.m_81377_().m_129927_() == null) {
                return entry;
            }
            Optional<GameProfile> profile = src.m_81377_().m_129927_().m_11002_(uuid);
            if (!profile.isPresent()) {
                return entry;
            }
            return profile.get().getName();
        } catch (IllegalArgumentException notAUuid) {
            return entry; // already stored as a name
        }
    }

    // ---- Helpers -------------------------------------------------------------------------

    /** Resolves the first target from the {@code player} game-profile argument. */
    private static GameProfile resolveProfile(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<GameProfile> profiles = GameProfileArgument.m_94590_(ctx, "player");
        return profiles.iterator().next();
    }

    /** Leading "[TH] " tag as a mutable Component so append chains work. */
    private static MutableComponent tag() {
        return Component.m_237113_("[" + PREFIX + "] ")
            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD);
    }
}
