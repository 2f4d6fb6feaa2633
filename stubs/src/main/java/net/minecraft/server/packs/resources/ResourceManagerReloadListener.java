// Stand-in for Minecraft's ResourceManagerReloadListener: told when resources (re)load.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
