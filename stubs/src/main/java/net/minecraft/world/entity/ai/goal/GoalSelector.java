// Stand-in for Minecraft's GoalSelector: runs its goals by priority (no control flags).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); }
    public Set<WrappedGoal> m_148105_() { return goals; }

    /** Stops running goals that may not continue, starts those that can be used, then ticks the running ones. */
    public void tick() {
        List<WrappedGoal> sorted = new ArrayList<>(goals);
        sorted.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal g : sorted) {
            if (g.running && !g.m_26015_().canContinueToUse()) {
                g.running = false;
                g.m_26015_().stop();
            } else if (!g.running && g.m_26015_().canUse()) {
                g.running = true;
                g.m_26015_().start();
            }
        }
        for (WrappedGoal g : sorted) if (g.running) g.m_26015_().tick();
    }
}
