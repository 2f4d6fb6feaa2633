// Stand-in for Minecraft's CustomHeadLayer: constructor only.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws nothing and ignores its model set and item renderer, unlike Minecraft's layer, which draws
 * worn head items.
 */
public class CustomHeadLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    public CustomHeadLayer(LivingEntityRenderer<T, M> parent, EntityModelSet models, ItemInHandRenderer itemInHand) {
        super(parent);
    }
}
