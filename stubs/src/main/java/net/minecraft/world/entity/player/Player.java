// Stand-in for Minecraft's Player: a living entity with a profile, an inventory and creative/spectator flags.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public boolean creative, spectator;
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        setUUID(profile.getId());
    }

    public GameProfile getGameProfile() { return profile; }
    @Override public Component m_7755_() { return Component.m_237113_(profile.getName()); }
    @Override protected float eyeHeight() { return 1.62F; }
    public boolean m_7500_() { return creative; }
    public boolean m_5833_() { return spectator; }
    public Inventory m_150109_() { return inventory; }

    /** Throws the stack from the eyes into the level. */
    @Nullable public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        // includeThrowerName is ignored; Minecraft's drop records the thrower when it is true and
        // sets a pickup delay.
        return m_5552_(stack, eyeHeight() - 0.3F);
    }
}
