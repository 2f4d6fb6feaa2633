// Stand-in for Minecraft's EntityModelSet: bakes a layer into a fresh part tree (humanoid + player overlay parts).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

public class EntityModelSet {
    private static final String[] PARTS = {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg",
            "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket"};

    /** Plain: a new root whose children are the humanoid and player parts, all at rest. */
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        Map<String, ModelPart> children = new HashMap<>();
        for (String name : PARTS) children.put(name, new ModelPart(Map.of()));
        return new ModelPart(children);
    }
}
