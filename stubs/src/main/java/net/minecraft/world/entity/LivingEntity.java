// Stand-in for Minecraft's LivingEntity: health, attributes, effects, equipment, plain travel (HOST.md points 5, 6).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private Brain<?> brain;
    public float f_20883_, f_20884_, f_20885_, f_20886_; // yBodyRot, yBodyRotO, yHeadRot, yHeadRotO
    /** Movement input: strafe (+ = the entity's right, see HOST.md 6), forward, and blocks per tick. */
    public float xxa, zza;
    private float speed;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = EntityAttributeCreationEvent.getSupplier(type);
        if (supplier == null) supplier = createLivingAttributes().m_22265_();
        supplier.forEach((a, v) -> attributes.put(a, new AttributeInstance(v)));
        health = m_21233_();
    }

    /** Plain: max health and movement speed at their defaults. */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, Attributes.f_22276_.getDefaultValue())
                .m_22268_(Attributes.f_22279_, Attributes.f_22279_.getDefaultValue());
    }

    @Nullable public AttributeInstance m_21051_(Attribute a) { return attributes.get(a); }
    public double m_21133_(Attribute a) {
        AttributeInstance i = attributes.get(a);
        if (i == null) throw new IllegalArgumentException("No attribute " + a + " on " + this);
        return i.getValue();
    }

    public float getHealth() { return health; }
    public void m_21153_(float h) { health = Math.max(0.0F, Math.min(h, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    @Override public boolean m_6084_() { return super.m_6084_() && !dead && health > 0.0F; }

    /** Hurt: posts LivingDamageEvent (cancelable, amount settable), then health falls; at 0 the entity dies. */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (level.m_5776_() || !m_6084_()) return false;
        // Only LivingDamageEvent is posted, and its amount comes straight off health. Minecraft
        // also posts LivingAttackEvent and LivingHurtEvent, applies armor and absorption, and
        // ignores hits during invulnerable ticks.
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        m_21153_(health - event.getAmount());
        if (health <= 0.0F) m_6667_(source);
        return true;
    }

    public void m_6667_(DamageSource source) {
        if (dead) return;
        dead = true;
        // Looting is always 0, any causing entity counts as a recent hit, and no LivingDeathEvent
        // is posted; Minecraft counts only a recent player hit.
        if (!level.m_5776_()) m_7472_(source, 0, source.m_7639_() != null);
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        // A new instance replaces the old one whole unless the old amplifier is higher, so an
        // effect with an equal amplifier can get shorter; Minecraft merges the two and keeps the
        // longer duration.
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        effects.put(effect.getEffect(), effect);
        return true;
    }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    @Nullable public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }

    public void m_5618_(float yBodyRot) { f_20883_ = yBodyRot; }
    public float m_6080_() { return f_20885_; }
    public void m_21564_(float v) { zza = v; }
    public void m_21570_(float v) { xxa = v; }
    public void m_7910_(float v) { speed = v; }
    /** Built the first time it is asked for, from {@code m_5490_()}. */
    public Brain<?> m_6274_() {
        // Minecraft builds the brain in the constructor, but here it waits for this first call.
        if (brain == null) brain = m_5490_().makeBrain();
        return brain;
    }
    protected Brain.Provider<?> m_5490_() { return new Brain.Provider<>(); }

    @Override protected void baseTick() {
        super.baseTick();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        effects.values().removeIf(MobEffectInstance::tickDown);
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (level.m_5776_() || !m_6084_()) return;
        serverAiStep();
        travel();
        tickBodyRotation();
    }

    protected void serverAiStep() {}
    protected void tickBodyRotation() {}

    /** HOST.md 6: move {@code speed} along the input turned by the yaw; a blocked step sets f_19862_ and
     *  keeps each of its x and z parts that is free; then fall.
     *  The horizontal delta movement is the step taken this tick (0 when none). */
    protected void travel() {
        f_19862_ = false;
        double dx = 0, dz = 0;
        double strafe = xxa, fwd = zza, len = Math.sqrt(strafe * strafe + fwd * fwd);
        if (len > 1.0E-4 && speed > 0.0F) {
            if (len > 1.0) { strafe /= len; fwd /= len; }
            double r = Math.toRadians(m_146908_()), sin = Math.sin(r), cos = Math.cos(r);
            double nx = m_20185_() + (strafe * cos - fwd * sin) * speed;
            double nz = m_20189_() + (strafe * sin + fwd * cos) * speed;
            int feet = (int) Math.floor(m_20186_());
            if (blocked(nx, feet, nz)) {
                f_19862_ = true;
                if (blocked(nx, feet, m_20189_())) nx = m_20185_();
                if (blocked(nx, feet, nz)) nz = m_20189_();
            }
            dx = nx - m_20185_(); dz = nz - m_20189_(); m_6034_(nx, m_20186_(), nz);
        }
        double vy = m_20184_().f_82480_;
        if (vy <= 0 && standing()) {
            vy = 0;
        } else {
            vy = (vy - 0.08) * 0.98;
            double ny = m_20186_() + vy;
            int below = (int) Math.floor(ny);
            if (vy < 0 && solid(m_20185_(), below, m_20189_())) { ny = below + 1; vy = 0; }
            if (vy < 0) f_19789_ -= (float) vy; else f_19789_ = 0;
            m_6034_(m_20185_(), ny, m_20189_());
        }
        m_20334_(dx, vy, dz);
        onGround = standing();
        if (onGround) f_19789_ = 0;
    }

    /** A jump lifts a grounded entity by one block when there is room above its head. */
    public void jumpFromGround() {
        // This lifts the entity one block at once, whereas Minecraft gives it upward velocity and
        // it rises over several ticks.
        if (!onGround) return;
        int top = (int) Math.floor(m_20186_()) + (int) Math.ceil(m_20206_());
        if (solid(m_20185_(), top, m_20189_())) return;
        m_6034_(m_20185_(), m_20186_() + 1.0, m_20189_());
        onGround = false;
    }

    private boolean standing() {
        double fy = m_20186_();
        int below = (int) Math.floor(fy - 1.0E-6);
        return Math.abs(fy - (below + 1)) < 1.0E-5 && solid(m_20185_(), below, m_20189_());
    }

    private boolean blocked(double x, int feet, double z) { return solid(x, feet, z) || solid(x, feet + 1, z); }

    protected boolean solid(double x, int y, double z) {
        return level.hasCollision(new BlockPos((int) Math.floor(x), y, (int) Math.floor(z)));
    }

    /**
     * Only health is saved here, while Minecraft also writes effects, attributes, absorption and
     * the brain.
     */
    @Override public void m_7380_(CompoundTag tag) { tag.m_128347_("Health", health); }
    @Override public void m_7378_(CompoundTag tag) { if (tag.m_128441_("Health")) health = (float) tag.m_128459_("Health"); }
}
