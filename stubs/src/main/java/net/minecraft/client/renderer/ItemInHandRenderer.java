// Stand-in for Minecraft's ItemInHandRenderer: passed to layers only; nothing is drawn.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
