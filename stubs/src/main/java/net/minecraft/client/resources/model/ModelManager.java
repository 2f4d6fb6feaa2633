// Stand-in for Minecraft's ModelManager: passed to the armor layer only; nothing is drawn.
package net.minecraft.client.resources.model;

public class ModelManager {
}
