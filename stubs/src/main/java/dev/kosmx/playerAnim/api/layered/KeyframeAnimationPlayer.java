// Stand-in for PlayerAnimator's KeyframeAnimationPlayer: a tick counter over one clip.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

public class KeyframeAnimationPlayer {
    private final KeyframeAnimation data;
    private int currentTick;

    public KeyframeAnimationPlayer(KeyframeAnimation data) { this.data = data; }

    public KeyframeAnimation getData() { return data; }
    public int getCurrentTick() { return currentTick; }
    public boolean isInfinite() { return data.isInfinite; }

    /** One tick on: a looping clip wraps to 0 at its end tick, another one stops there. */
    public void tick() {
        currentTick++;
        if (currentTick >= data.endTick) currentTick = data.isInfinite ? 0 : Math.max(0, data.endTick);
    }
}
