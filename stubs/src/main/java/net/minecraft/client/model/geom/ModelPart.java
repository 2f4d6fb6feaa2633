// Stand-in for Minecraft's ModelPart: a named tree of parts with x/y/z rotations (radians).
package net.minecraft.client.model.geom;

import java.util.Map;

public final class ModelPart {
    public float f_104203_, f_104204_, f_104205_;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) { this.children = children; }

    /** Plain: the child part of that name. */
    public ModelPart getChild(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new IllegalArgumentException("no model part " + name);
        return p;
    }

    /** copyFrom: takes the other part's rotation. */
    public void m_104315_(ModelPart other) {
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }
}
