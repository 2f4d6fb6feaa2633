// Stand-in for PlayerAnimator's AnimationApplier: poses model parts from a playing clip.
package dev.kosmx.playerAnim.impl.animation;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import net.minecraft.client.model.geom.ModelPart;

public class AnimationApplier {
    private final KeyframeAnimationPlayer player;
    private float tickDelta;

    public AnimationApplier(KeyframeAnimationPlayer player) { this.player = player; }

    public void tick() { player.tick(); }

    public void setTickDelta(float delta) { this.tickDelta = delta; }

    /** Sets the part's rotation to the clip's at the current tick + delta; a part the clip leaves out is untouched. */
    public void updatePart(String name, ModelPart part) {
        float[] r = player.getData().rotationAt(name, player.getCurrentTick() + tickDelta);
        if (r == null) return;
        part.f_104203_ = r[0];
        part.f_104204_ = r[1];
        part.f_104205_ = r[2];
    }
}
