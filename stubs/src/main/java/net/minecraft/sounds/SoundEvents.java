// Stand-in for Minecraft's SoundEvents: the door and gate sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11872_ = of("block.fence_gate.close");
    public static final SoundEvent f_11873_ = of("block.fence_gate.open");
    public static final SoundEvent f_12626_ = of("block.wooden_door.close");
    public static final SoundEvent f_12627_ = of("block.wooden_door.open");

    private SoundEvents() {}

    private static SoundEvent of(String id) { return new SoundEvent(new ResourceLocation("minecraft", id)); }
}
