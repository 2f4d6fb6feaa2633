// Stand-in for the dedicated server's start: the example host (run/ game dir, a flat world, one player, a console).
package net.minecraft.server;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    private Main() {}

    /**
     * Time moves here only on a tick command, with each tick padded to 50 ms. Minecraft's
     * dedicated server runs ticks on its own loop and reads server.properties and the EULA first,
     * which this does not.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        Path dir = Paths.get("run");
        Files.createDirectories(dir);
        MinecraftServer server = ModLoader.load(dir, Arrays.asList(args).contains("--client"));
        ServerLevel level = server.overworld();
        for (int x = -160; x <= 160; x++)
            for (int z = -160; z <= 160; z++)
                level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50440_.defaultState(), 3);
        ServerPlayer player = server.addPlayer("Player", 2, 0, 64, 0);
        System.out.println("Ready. Type /<command> to run it as Player, 'tick [N]' to run N ticks (20 if left out), 'quit' to stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            if (line.startsWith("/")) {
                server.runCommand(player, line.substring(1));
            } else if (line.matches("tick( \\d{1,7})?")) {
                int n = line.length() > 4 ? Integer.parseInt(line.substring(5)) : 20;
                for (int i = 0; i < n; i++) {
                    long start = System.nanoTime();
                    server.tickServer();
                    long left = 50_000_000L - (System.nanoTime() - start);
                    if (left > 0) Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
                }
                System.out.println("Ran " + n + " ticks (game time " + level.m_46467_() + ")");
            } else {
                System.out.println("Unknown input. Use /<command>, 'tick [N]' or 'quit'.");
            }
        }
        System.out.println("Stopping the server");
    }
}
