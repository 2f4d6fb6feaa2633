// Stand-in for Minecraft's NodeEvaluator: only the door flags the navigation reads.
package net.minecraft.world.level.pathfinder;

public class NodeEvaluator {
    private boolean canOpenDoors, canPassDoors;

    public void m_77351_(boolean v) { canOpenDoors = v; }
    public void m_77355_(boolean v) { canPassDoors = v; }

    /** Plain getters. */
    public boolean canOpenDoors() { return canOpenDoors; }
    public boolean canPassDoors() { return canPassDoors; }
}
