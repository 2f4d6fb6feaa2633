// Stand-in for Minecraft's MultiBufferSource: nothing is drawn, so it carries nothing.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
