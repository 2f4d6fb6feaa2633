// Stand-in for Minecraft's RenderLayer: a layer added to a living renderer; draws nothing.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

public abstract class RenderLayer<T extends LivingEntity, M extends EntityModel<T>> {
    protected RenderLayer(LivingEntityRenderer<T, M> parent) {}
}
