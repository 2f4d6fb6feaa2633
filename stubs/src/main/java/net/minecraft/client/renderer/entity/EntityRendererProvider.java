// Stand-in for Minecraft's EntityRendererProvider: makes a renderer from the client's shared parts.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

/**
 * The Context here holds only the dispatcher, model set, item-in-hand renderer, model manager and
 * font, while Minecraft's also carries item and block renderers and the resource manager.
 */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final EntityModelSet modelSet;
        private final ItemInHandRenderer itemInHand;
        private final ModelManager modelManager;
        private final Font font;

        public Context(EntityRenderDispatcher dispatcher, EntityModelSet modelSet, ItemInHandRenderer itemInHand,
                       ModelManager modelManager, Font font) {
            this.dispatcher = dispatcher;
            this.modelSet = modelSet;
            this.itemInHand = itemInHand;
            this.modelManager = modelManager;
            this.font = font;
        }

        /** bakeLayer */
        public ModelPart m_174023_(ModelLayerLocation layer) { return modelSet.bakeLayer(layer); }
        /** getModelSet */
        public EntityModelSet m_174027_() { return modelSet; }
        /** getItemInHandRenderer */
        public ItemInHandRenderer m_234598_() { return itemInHand; }
        /** getModelManager */
        public ModelManager m_266367_() { return modelManager; }
        public EntityRenderDispatcher getDispatcher() { return dispatcher; }
        public Font getFont() { return font; }
    }
}
