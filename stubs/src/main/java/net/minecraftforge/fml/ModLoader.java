// Stand-in for Forge's mod loading: loads the stand-in mods and the mod found beside META-INF/mods.toml, then starts a server.
package net.minecraftforge.fml;

import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOG = LoggerFactory.getLogger(ModLoader.class);
    private static final List<ModContainer> MODS = new ArrayList<>();
    private static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();
    private static Path gameDir;
    private static MinecraftServer server;

    private ModLoader() {}

    /** The game directory given to load(), else the working directory. */
    public static Path gameDir() { return gameDir != null ? gameDir : Paths.get(""); }

    public static boolean isClient() { return FMLEnvironment.dist == Dist.CLIENT; }

    /** Loads everything once per JVM and returns the server; a later call returns it as it is (the side is fixed). */
    public static synchronized MinecraftServer load(Path dir, boolean withClient) {
        if (server != null) return server;
        gameDir = dir;
        FMLEnvironment.dist = withClient ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        for (String id : List.of("minecraft", "forge", "tacz", "lrtactical", "marbledsarsenal", "smartbrainlib", "playeranimator"))
            ModList.get().add(id);
        Items.bootstrap();
        EntityType.bootstrap();
        com.tacz.guns.GunMod.register();
        stubmods.LrTacticalMod.register();
        stubmods.MarbledsArsenalMod.register();
        List<Class<?>> classes = modClasses();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) continue;
            ModContainer container = new ModContainer(mod.value());
            MODS.add(container);
            ModList.get().add(mod.value());
            ModLoadingContext.get().setActiveContainer(container);
            try {
                c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + c.getName(), e);
            }
        }
        classes.stream().filter(c -> c.isAnnotationPresent(Mod.EventBusSubscriber.class)).forEach(SUBSCRIBERS::add);
        // Registers DEDICATED_SERVER subscribers even when withClient is set, so a server-only
        // subscriber is registered on a client too, unlike Forge, which registers only subscribers
        // whose dists include the running one.
        subscribe(Dist.DEDICATED_SERVER);
        for (ModContainer m : MODS) {
            ModLoadingContext.get().setActiveContainer(m);
            // Posted once per mod bus with no registry key; Forge posts RegisterEvent once for
            // each registry.
            m.getEventBus().post(new RegisterEvent());
            m.getEventBus().post(new EntityAttributeCreationEvent());
            m.getEventBus().post(new SpawnPlacementRegisterEvent());
            // Posted for this one tab only; Forge posts BuildCreativeModeTabContentsEvent once for
            // each creative tab.
            m.getEventBus().post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256731_));
        }
        if (withClient) startClient();
        server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getDispatcher()));
        LOG.info("Loaded {} with the game directory {}", MODS.stream().map(ModContainer::getModId).toList(), dir.toAbsolutePath());
        return server;
    }

    private static void startClient() {
        subscribe(Dist.CLIENT);
        for (ModContainer m : MODS) Minecraft.startClient(m.getEventBus());
    }

    /** Registers the subscribers for this dist that an earlier call has not registered. */
    private static void subscribe(Dist dist) {
        for (Class<?> c : SUBSCRIBERS) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            List<Dist> dists = List.of(s.value());
            if (!dists.contains(dist) || dist == Dist.CLIENT && dists.contains(Dist.DEDICATED_SERVER)) continue;
            if (s.bus() == Mod.EventBusSubscriber.Bus.FORGE) MinecraftForge.EVENT_BUS.register(c);
            else MODS.stream().filter(m -> m.getModId().equals(s.modid())).forEach(m -> m.getEventBus().register(c));
        }
    }

    /** The classes of each class path root (directory or jar) that holds a META-INF/mods.toml. */
    private static List<Class<?>> modClasses() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<String> names = new ArrayList<>();
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                if (url.getProtocol().equals("jar")) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        jar.stream().map(e -> e.getName()).forEach(names::add);
                    }
                } else {
                    Path root = Paths.get(url.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        files.map(p -> root.relativize(p).toString().replace('\\', '/')).forEach(names::add);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot scan the mod classes", e);
        }
        for (String n : names) {
            if (!n.endsWith(".class") || n.endsWith("module-info.class")) continue;
            String cn = n.substring(0, n.length() - 6).replace('/', '.');
            try {
                classes.add(Class.forName(cn, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                LOG.warn("Skipping class {}: {}", cn, e.toString());
            }
        }
        return classes;
    }
}
