// Stand-in for TaCZ's IGunOperator: one gun state per living entity, timed by the level's game time.
package com.tacz.guns.api.entity;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.common.GunMeleeEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.items.IItemHandler;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

/**
 * Keeps one Operator per entity in a weak map, where TaCZ itself mixes this interface into
 * LivingEntity and fromLivingEntity just casts the entity. Shots here are instant rays that damage
 * the first living entity in line, not the bullet entities that TaCZ spawns.
 */
public interface IGunOperator {
    static IGunOperator fromLivingEntity(LivingEntity entity) {
        return Operator.ALL.computeIfAbsent(entity, Operator::new);
    }

    void draw(Supplier<ItemStack> gun);

    void aim(boolean aiming);

    boolean getSynIsAiming();

    ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw);

    /** Milliseconds left of the last shot's fire interval. */
    long getSynShootCoolDown();

    void bolt();

    void reload();

    void cancelReload();

    ReloadState getSynReloadState();

    void melee();

    /** The stand-in's operator: plain state, no animation timings. */
    final class Operator implements IGunOperator {
        static final Map<LivingEntity, Operator> ALL = new WeakHashMap<>();
        static final double RANGE = 200, MELEE_RANGE = 3;
        static final float MELEE_DAMAGE = 4;
        static final int MELEE_COOLDOWN = 20;
        private final LivingEntity entity;
        private Supplier<ItemStack> drawn;
        private boolean aiming;
        private long coolUntilMs, meleeUntil;
        private ReloadState.StateType reload = ReloadState.StateType.NOT_RELOADING;
        private long reloadEnd;
        private ItemStack reloading = ItemStack.f_41583_;

        Operator(LivingEntity entity) { this.entity = entity; }

        private long now() { return entity.m_9236_().m_46467_(); }

        private ItemStack gun() {
            ItemStack s = drawn == null ? null : drawn.get();
            return IGun.getIGunOrNull(s) == null ? ItemStack.f_41583_ : s;
        }

        private static GunData data(ItemStack gun) {
            ResourceLocation id = gun.m_41619_() ? null : IGun.getIGunOrNull(gun).getGunId(gun);
            return id == null ? null : TimelessAPI.getCommonGunIndex(id).map(CommonGunIndex::getGunData).orElse(null);
        }

        /** Ends a reload whose time is up: the magazine is filled from the ammo found. */
        private void update() {
            if (reload == ReloadState.StateType.NOT_RELOADING || now() < reloadEnd) return;
            reload = ReloadState.StateType.NOT_RELOADING;
            GunData d = data(reloading);
            if (d == null) return;
            CompoundTag tag = reloading.m_41784_();
            int count = tag.m_128451_("GunCurrentAmmoCount");
            int total = count + takeAmmo(d.getAmmoId(), d.magazine - count, false);
            tag.m_128405_("GunCurrentAmmoCount", total);
            if (d.bolt && total > 0) tag.m_128379_("HasBulletInBarrel", true);
        }

        /** Takes (or with simulate counts) up to n rounds of the ammo; a creative ammo box gives all. */
        private int takeAmmo(ResourceLocation ammoId, int n, boolean simulate) {
            int got = 0;
            IItemHandler h = entity.getCapability(ForgeCapabilities.ITEM_HANDLER, null).resolve().orElse(null);
            if (h != null) {
                for (int i = 0; i < h.getSlots() && got < n; i++) {
                    ItemStack s = h.getStackInSlot(i);
                    if (s.m_41720_() instanceof IAmmoBox box && box.isCreative(s)) return n;
                    if (isAmmo(s, ammoId)) got += h.extractItem(i, n - got, simulate).getCount();
                }
            }
            if (entity instanceof Player p) {
                for (ItemStack s : p.m_150109_().items) {
                    if (got >= n) break;
                    if (!isAmmo(s, ammoId)) continue;
                    int k = Math.min(n - got, s.getCount());
                    if (!simulate) s.shrink(k);
                    got += k;
                }
            }
            return got;
        }

        private static boolean isAmmo(ItemStack s, ResourceLocation ammoId) {
            return !s.m_41619_() && s.m_41782_() && ammoId.toString().equals(s.m_41783_().m_128461_("AmmoId"));
        }

        @Override
        public void draw(Supplier<ItemStack> gun) {
            drawn = gun;
            cancelReload();
        }

        @Override
        public void aim(boolean aiming) { this.aiming = aiming; }

        @Override
        public boolean getSynIsAiming() { return aiming; }

        @Override
        public ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw) {
            update();
            ItemStack gun = gun();
            GunData d = data(gun);
            if (d == null) return ShootResult.NOT_GUN;
            if (reload != ReloadState.StateType.NOT_RELOADING) return ShootResult.IS_RELOADING;
            // The time in milliseconds is game ticks times 50, so the fire cooldown stands still
            // while the level does not tick, unlike TaCZ, which times shots by the system clock.
            long ms = now() * 50;
            if (ms < coolUntilMs) return ShootResult.COOL_DOWN;
            CompoundTag tag = gun.m_41784_();
            int count = tag.m_128451_("GunCurrentAmmoCount");
            if (d.bolt && !tag.m_128471_("HasBulletInBarrel") && count > 0) return ShootResult.NEED_BOLT;
            if (count <= 0) return ShootResult.NO_AMMO;
            tag.m_128405_("GunCurrentAmmoCount", count - 1);
            if (d.bolt) tag.m_128379_("HasBulletInBarrel", false);
            coolUntilMs = ms + d.intervalMs;
            Level level = entity.m_9236_();
            if (!level.m_5776_()) MinecraftForge.EVENT_BUS.post(new GunShootEvent(entity, gun, LogicalSide.SERVER));
            fire(level, pitch.get(), yaw.get(), d.damage);
            return ShootResult.SUCCESS;
        }

        /** The ray from the eyes: the first living entity (not the shooter) before a block is hit. */
        private void fire(Level level, float pitch, float yaw, float damage) {
            double p = Math.toRadians(pitch), y = Math.toRadians(yaw);
            Vec3 dir = new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
            Vec3 from = entity.m_146892_();
            Vec3 to = from.m_82549_(dir.m_82490_(RANGE));
            HitResult block = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
            double best = block.m_6662_() == HitResult.Type.MISS ? RANGE : block.m_82450_().m_82546_(from).m_82553_();
            AABB span = new AABB(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_);
            LivingEntity hit = null;
            for (LivingEntity e : level.m_6443_(LivingEntity.class, span, e -> e != entity && e.m_6084_())) {
                double t = e.m_20191_().clip(from, to) * RANGE;
                if (t >= 0 && t < best) { best = t; hit = e; }
            }
            if (hit == null) return;
            EntityHurtByGunEvent.Pre pre = new EntityHurtByGunEvent.Pre(entity, hit, damage);
            if (!MinecraftForge.EVENT_BUS.post(pre)) hit.m_6469_(new DamageSource(entity, null), pre.getBaseAmount());
        }

        @Override
        public long getSynShootCoolDown() { return Math.max(0, coolUntilMs - now() * 50); }

        @Override
        public void bolt() {
            ItemStack gun = gun();
            GunData d = data(gun);
            if (d == null || !d.bolt) return;
            CompoundTag tag = gun.m_41784_();
            if (tag.m_128451_("GunCurrentAmmoCount") > 0) tag.m_128379_("HasBulletInBarrel", true);
        }

        @Override
        public void reload() {
            update();
            ItemStack gun = gun();
            GunData d = data(gun);
            if (d == null || reload != ReloadState.StateType.NOT_RELOADING) return;
            int count = gun.m_41784_().m_128451_("GunCurrentAmmoCount");
            if (count >= d.magazine || takeAmmo(d.getAmmoId(), 1, true) == 0) return;
            GunData.Cooldown c = d.getReloadData().getCooldown();
            reload = count > 0 ? ReloadState.StateType.TACTICAL_RELOAD_FEEDING : ReloadState.StateType.EMPTY_RELOAD_FEEDING;
            reloadEnd = now() + Math.round((count > 0 ? c.getTacticalTime() : c.getEmptyTime()) * 20);
            reloading = gun;
        }

        @Override
        public void cancelReload() { reload = ReloadState.StateType.NOT_RELOADING; }

        @Override
        public ReloadState getSynReloadState() {
            update();
            return new ReloadState(reload);
        }

        @Override
        public void melee() {
            ItemStack gun = gun();
            if (gun.m_41619_() || now() < meleeUntil) return;
            meleeUntil = now() + MELEE_COOLDOWN;
            MinecraftForge.EVENT_BUS.post(new GunMeleeEvent(entity, LogicalSide.SERVER));
            if (ModLoader.isClient()) MinecraftForge.EVENT_BUS.post(new GunMeleeEvent(entity, LogicalSide.CLIENT));
            double y = Math.toRadians(entity.m_146908_()), fx = -Math.sin(y), fz = Math.cos(y);
            LivingEntity target = null;
            double best = MELEE_RANGE;
            List<LivingEntity> near = entity.m_9236_().m_6443_(LivingEntity.class, entity.m_20191_().m_82400_(MELEE_RANGE),
                    e -> e != entity && e.m_6084_());
            for (LivingEntity e : near) {
                double dx = e.m_20185_() - entity.m_20185_(), dz = e.m_20189_() - entity.m_20189_();
                double dist = entity.m_20270_(e);
                if (dx * fx + dz * fz > 0 && dist <= best) { best = dist; target = e; }
            }
            if (target != null) target.m_6469_(new DamageSource(entity, entity), MELEE_DAMAGE);
        }
    }
}
