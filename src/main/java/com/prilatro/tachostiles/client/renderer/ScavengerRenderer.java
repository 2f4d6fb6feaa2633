/*
 * Draws scavenger mobs as humanoid models with one fixed texture plus armor, held-item and head
 * layers, then adds the floating alert marker from AlertIndicator on top. The constructor
 * registers the layers once; on each frame the base renderer draws the body and its layers, and
 * the overridden render call then adds the marker.
 */
package com.prilatro.tachostiles.client.renderer;

import com.prilatro.tachostiles.client.animation.NpcHumanoidModel;
import com.prilatro.tachostiles.common.entity.ScavengerEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class ScavengerRenderer extends HumanoidMobRenderer<ScavengerEntity, NpcHumanoidModel<ScavengerEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("tacz_hostiles", "textures/entity/scavenger.png");

    public ScavengerRenderer(EntityRendererProvider.Context context) {
        // The 0.5f is the shadow radius handed to the base humanoid mob renderer.
        super(context, new NpcHumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);
        // The armor layer takes two plain humanoid models, one for each armor model it draws, in
        // the order its constructor expects.
        this.m_115326_(new HumanoidArmorLayer<>(
                this,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()
        ));
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
        this.m_115326_(new CustomHeadLayer<>(this, context.m_174027_(), context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(ScavengerEntity entity) {
        // Every scavenger gets this same texture, whatever its state.
        return TEXTURE;
    }

    @Override
    public void m_7392_(ScavengerEntity entity, float entityYaw, float partialTicks, PoseStack ps,
                        MultiBufferSource buffers, int packedLight) {
        // The base render runs first and restores the pose stack when it finishes. AlertIndicator
        // then pushes its own pose, offsets from the entity origin by the mob's height and pops
        // again, so the marker stays clear of the body transforms.
        super.m_7392_(entity, entityYaw, partialTicks, ps, buffers, packedLight);
        AlertIndicator.render(entity, partialTicks, ps, buffers, this.m_114481_(), this.f_114476_);
    }
}
