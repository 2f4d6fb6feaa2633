package com.prilatro.tachostiles.client.animation;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * A {@link PlayerModel} whose pose is overridden by the held gun's
 * upper/lower animation clips via {@link NpcAnimationState}, after the
 * vanilla pose has been set up.
 */
public class NpcHumanoidModel<T extends AbstractScavEntity> extends PlayerModel<T> {

    public NpcHumanoidModel(ModelPart root) {
        // false selects the wide-arm player model rather than the slim one.
        super(root, false);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // This runs after super, so the clips override the vanilla pose.
        NpcAnimationState.get(entity).apply(entity, this, Minecraft.m_91087_().getPartialTick());

        // Flash blindness: raise the left arm over the eyes. Applied after the
        // animation clips so it overrides them, eased with a smoothstep.
        float cover = entity.getFlashCover(Minecraft.m_91087_().getPartialTick());
        if (cover > 0f) {
            // Smoothstep eases in and out: cover 0.25 gives 0.15625, and cover 0.5 gives 0.5.
            float eased = cover * cover * (3f - 2f * cover);
            f_102812_.f_104203_ = Mth.m_14179_(eased, f_102812_.f_104203_, -2.618f);
            f_102812_.f_104204_ = Mth.m_14179_(eased, f_102812_.f_104204_, 0.8727f);
            f_102812_.f_104205_ = Mth.m_14179_(eased, f_102812_.f_104205_, 0.0f);
        }

        // Copy each body part's final pose onto its matching overlay part.
        this.f_103376_.m_104315_(this.f_102814_);
        this.f_103377_.m_104315_(this.f_102813_);
        this.f_103374_.m_104315_(this.f_102812_);
        this.f_103375_.m_104315_(this.f_102811_);
        this.f_103378_.m_104315_(this.f_102810_);
    }
}
