// Stand-in for Minecraft's EntityRenderDispatcher: the renderers by entity type and the camera's orientation.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    /** The camera's orientation; the host has no camera, so it looks along the default axis. */
    private final Quaternionf camera = new Quaternionf();

    /** cameraOrientation */
    public Quaternionf m_253208_() { return camera; }
}
