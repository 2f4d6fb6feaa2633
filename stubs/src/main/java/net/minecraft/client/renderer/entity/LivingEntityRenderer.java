// Stand-in for Minecraft's LivingEntityRenderer: poses its model from the entity (setupAnim) each render.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected final M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    /** The shadow radius is not used: nothing is drawn. */
    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); }

    public M getModel() { return model; }

    /** Poses the model: limb phase from age, swing amount from horizontal speed, head relative to the body. */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffers, int packedLight) {
        poseStack.m_85836_();
        float age = entity.f_19797_ + partialTicks;
        float amount = Math.min(1f, (float) entity.m_20184_().m_165924_() * 4f);
        float headYaw = Mth.m_14177_(entity.f_20885_ - entity.f_20883_);
        model.m_6973_(entity, age, amount, age, headYaw, entity.m_146909_());
        poseStack.m_85849_();
    }
}
