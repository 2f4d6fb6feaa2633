// Stand-in for Minecraft's client: classpath resources, renderer registration and a plain render pass.
// There is no client world: renderAll draws the entities of the (server) level it is given.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final EntityRenderDispatcher dispatcher = new EntityRenderDispatcher();
    private final List<ResourceManagerReloadListener> reloadListeners = new ArrayList<>();
    private final MultiBufferSource buffers = new MultiBufferSource() {};
    /** Reads assets/<namespace>/<path> from the classpath. */
    private final ResourceManager resources = id -> Optional.ofNullable(Minecraft.class.getClassLoader()
            .getResource("assets/" + id.m_135827_() + "/" + id.m_135815_())).map(Resource::new);
    /** Fraction of the tick being rendered: 0, as the host renders once per tick, at the tick. */
    private float partialTick;

    /** getInstance */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** getResourceManager */
    public ResourceManager m_91098_() { return resources; }

    public float getPartialTick() { return partialTick; }

    /** Plain: posts the renderer and reload-listener registrations on a mod's bus, makes the
     *  renderers and runs that bus's new listeners once. */
    public static synchronized void startClient(IEventBus modBus) {
        Minecraft mc = m_91087_();
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(mc.dispatcher,
                new EntityModelSet(), new ItemInHandRenderer(), new ModelManager(), mc.font);
        providers.forEach((type, provider) -> mc.dispatcher.renderers.put(type, provider.create(context)));
        List<ResourceManagerReloadListener> added = new ArrayList<>();
        modBus.post(new RegisterClientReloadListenersEvent(added));
        mc.reloadListeners.addAll(added);
        for (ResourceManagerReloadListener listener : added) listener.onResourceManagerReload(mc.resources);
    }

    /** Plain: runs every registered reload listener, as after a resource reload. */
    public void reloadResources() {
        for (ResourceManagerReloadListener listener : reloadListeners) listener.onResourceManagerReload(resources);
    }

    /** Plain: one client frame. First the client-side tick of each live entity that has a renderer (m_8119_ while
     *  the level answers m_5776_ true: the mod's client countdowns run, the server logic does not), then each is
     *  rendered through m_7392_ with a fresh PoseStack. Called once per server tick by the host. */
    @SuppressWarnings("unchecked")
    public void renderAll(Level level) {
        if (!(level instanceof ServerLevel server)) return;
        List<Entity> shown = server.entities().stream()
                .filter(e -> e.m_6084_() && dispatcher.renderers.containsKey(e.m_6095_())).toList();
        level.clientPass = true;
        try {
            for (Entity entity : shown) entity.m_8119_();
        } finally {
            level.clientPass = false;
        }
        for (Entity entity : shown) {
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) dispatcher.renderers.get(entity.m_6095_());
            PoseStack poseStack = new PoseStack();
            font.entity = entity;
            try {
                renderer.m_7392_(entity, entity.m_146908_(), partialTick, poseStack, buffers, 0xF000F0);
            } finally {
                font.entity = null;
            }
            if (poseStack.depth() != 1) throw new IllegalStateException("renderer left the PoseStack unbalanced for " + entity);
        }
    }
}
