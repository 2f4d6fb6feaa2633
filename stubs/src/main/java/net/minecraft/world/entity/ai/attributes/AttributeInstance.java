// Stand-in for Minecraft's AttributeInstance: one entity's value of an attribute (no modifiers: value = base).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    public void m_22100_(double value) { baseValue = value; }
    public double getValue() { return baseValue; }
}
