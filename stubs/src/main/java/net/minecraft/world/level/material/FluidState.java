// Stand-in for Minecraft's FluidState: no fluid, or water.
package net.minecraft.world.level.material;

public final class FluidState {
    /** Plain: the two fluid states the stand-in knows. */
    public static final FluidState EMPTY = new FluidState("empty"), WATER = new FluidState("water");
    private final String name;

    private FluidState(String name) { this.name = name; }

    public boolean m_76178_() { return this == EMPTY; }
    @Override public String toString() { return name; }
}
