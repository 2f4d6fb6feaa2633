// Stand-in for Minecraft's Path: the nodes to a target and the index of the next one to reach.
package net.minecraft.world.level.pathfinder;

import java.util.List;

public class Path {
    private final List<Node> nodes;
    private final boolean reaches;
    private int next;

    /** Plain: nodes toward the target; reaches is false for a partial path. */
    public Path(List<Node> nodes, boolean reaches) {
        this.nodes = List.copyOf(nodes);
        this.reaches = reaches;
    }

    public Node m_77375_(int i) { return nodes.get(i); }
    public int m_77398_() { return nodes.size(); }
    public int m_77399_() { return next; }
    public boolean m_77392_() { return next >= nodes.size(); }

    /** Plain API. */
    public void setNextNodeIndex(int i) { next = i; }
    public boolean canReach() { return reaches; }
}
