// Stand-in for Minecraft's Font: measures text and, instead of drawing, prints each text it draws
// (text, colour, the entity being rendered, where) so a person can see it; keeps the last ones in `drawn`.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public enum DisplayMode { NORMAL }

    /** One drawn text: where is the world position of its origin (entity position + pose). */
    public record Drawn(String text, int colour, Entity entity, Vector3f where) {}

    /** The entity being rendered now (set by the host's render loop), or null. */
    public Entity entity;
    /** The last 256 texts drawn, oldest first. */
    public final List<Drawn> drawn = new ArrayList<>();

    /** width: 6 pixels per character (5 wide + 1 spacing). */
    public int m_92895_(String text) { return text.length() * 6; }

    /** drawInBatch: returns the x after the text. */
    public int m_271703_(String text, float x, float y, int colour, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        Vector3f at = pose.transformPosition(new Vector3f(x, y, 0));
        if (entity != null) at.add((float) entity.m_20185_(), (float) entity.m_20186_(), (float) entity.m_20189_());
        if (drawn.size() >= 256) drawn.remove(0);
        drawn.add(new Drawn(text, colour, entity, at));
        System.out.printf("[font] \"%s\" colour #%08X over %s at (%.2f, %.2f, %.2f)%n", text, colour,
                entity == null ? "nothing" : entity.getClass().getSimpleName() + "#" + entity.m_19879_(), at.x, at.y, at.z);
        return (int) x + m_92895_(text);
    }
}
