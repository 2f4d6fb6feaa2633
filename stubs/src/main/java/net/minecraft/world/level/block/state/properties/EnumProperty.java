// Stand-in for Minecraft's EnumProperty.
package net.minecraft.world.level.block.state.properties;

/**
 * Keeps no enum class or allowed values, unlike Minecraft's.
 */
public class EnumProperty<T extends Enum<T>> extends Property<T> {
    public EnumProperty(String name) { super(name); }
}
