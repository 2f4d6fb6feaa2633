// Stand-in for Minecraft's Entity: only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.PowderSnowBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    protected final Level level;
    private final int id = NEXT_ID.getAndIncrement();
    protected final RandomSource random;
    private UUID uuid;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    protected boolean onGround;
    private boolean removed;
    public float f_19859_;      // yRotO
    public int f_19797_;        // tickCount
    public float f_19789_;      // fallDistance
    public boolean f_19862_;    // horizontalCollision
    public boolean f_146808_;   // isInPowderSnow

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // The source is seeded from the level's random, so entity UUIDs follow from it; Minecraft
        // gives each entity its own unseeded RandomSource.
        this.random = RandomSource.m_216335_(level != null ? level.f_46441_.m_188505_() : System.nanoTime());
        this.uuid = new UUID(random.m_188505_(), random.m_188505_());
    }

    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    protected void setUUID(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public RandomSource m_217043_() { return random; }
    public Component m_7755_() {
        ResourceLocation key = EntityType.m_20613_(type);
        return Component.m_237113_(key == null ? getClass().getSimpleName() : key.m_135815_());
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20188_() { return y + eyeHeight(); }
    protected float eyeHeight() { return type.getHeight() * 0.85F; }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }
    public float m_20206_() { return type.getHeight(); }
    public AABB m_20191_() {
        double w = type.getWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
    }
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }
    public float m_146908_() { return yRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public float m_146909_() { return xRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean m_20096_() { return onGround; }

    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }

    public boolean m_6084_() { return !removed; }
    public void discard() {
        removed = true;
        invalidateCaps();
    }

    /** Tick: the base tick (HOST.md point 5); living entities add their AI and travel. */
    /** On the client pass (same entity, already ticked by the server) the base tick is not run again. */
    public void m_8119_() { if (!level.m_5776_()) baseTick(); }

    /**
     * Minecraft's Entity.tick runs this on both logical sides, but here m_8119_ calls it only on
     * the server side.
     */
    protected void baseTick() {
        f_19797_++;
        f_19859_ = yRot;
        f_146808_ = level.m_8055_(m_20183_()).m_60734_() instanceof PowderSnowBlock;
    }

    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public void m_7822_(byte id) {}

    @Nullable public ItemEntity m_19983_(ItemStack stack) { return m_5552_(stack, 0.0F); }
    @Nullable public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level.m_5776_()) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        if (level instanceof ServerLevel sl) sl.m_7967_(item);
        return item;
    }

    public void m_7380_(CompoundTag tag) {}
    public void m_7378_(CompoundTag tag) {}

    /** Plain save: position, rotation and UUID, then the entity's own data (m_7380_). */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ResourceLocation key = EntityType.m_20613_(type);
        if (key != null) tag.m_128359_("id", key.toString());
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128347_("YRot", yRot);
        tag.m_128347_("XRot", xRot);
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        return tag;
    }

    /** Plain load: the reverse of {@link #save()}. */
    public void load(CompoundTag tag) {
        m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"),
                (float) tag.m_128459_("YRot"), (float) tag.m_128459_("XRot"));
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        m_7378_(tag);
    }

    /**
     * This always gives empty, and invalidateCaps below does nothing; Forge entities answer with
     * the capabilities attached to them and invalidate those.
     */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) { return LazyOptional.empty(); }
    public void invalidateCaps() {}

    @Override public String toString() {
        return getClass().getSimpleName() + "#" + id + String.format("[%.2f, %.2f, %.2f]", x, y, z);
    }
}
