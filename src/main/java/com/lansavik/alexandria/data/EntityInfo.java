package com.lansavik.alexandria.data;

import com.lansavik.alexandria.mixins.WalkAnimationStateAccessor;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.StringUtil;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Wraps one cached entity together with its expiry time in milliseconds.
 */
public class EntityInfo<T extends LivingEntity> {

    private long time;
    protected T entity;

    public EntityInfo(T entity) {
        // A null entity leaves the time at 0, so shouldKeep is false until load or updateTime
        // runs.
        if (entity == null) {
            return;
        }

        this.entity = entity;

        this.setupPose();
        this.updateTime();
    }

    /**
     * @return the storage entity.
     */
    public T getEntity() {
        return this.entity;
    }

    /**
     * @param newEntity The new entity to update.
     */
    public void updateEntity(T newEntity) {
        // The pose and the expiry time are left unchanged.
        this.entity = newEntity;
    }

    /**
     * @return the name of the storage entity. Same logic as Entity#getDisplayName()
     */
    public Component getName() {
        if (this.entity == null) {
            return Component.empty();
        }

        return this.entity.getDisplayName();
    }

    /**
     * Sets the custom name of the entity. If blank then it resets it.
     * @param name The name to change the storage entity to.
     */
    public void setName(String name) {
        // A blank name, whether empty or only whitespace, clears the custom name. The entity must
        // not be null here.
        if (StringUtil.isBlank(name)) {
            this.entity.setCustomName(null);
            return;
        }
        this.entity.setCustomName(Component.literal(name));
    }

    /**
     * @return if the storage entity should be kept saved in memory.
     */
    public boolean shouldKeep() {
        // The entry is kept for 60 seconds after the last updateTime. For example, an update at
        // 1,000,000 ms keeps it until 1,060,000 ms.
        return this.time > System.currentTimeMillis();
    }

    /**
     * Updates the timer for this entity. The timer will hold off on cleaning the cached entity if it should still be kept in memory.
     */
    public void updateTime() {
        this.time = System.currentTimeMillis() + 60L * 1000;
    }

    /**
     * Resets the entity pose.
     */
    protected void setupPose() {
        if (this.entity == null) {
            return;
        }
        this.entity.level().getProfiler().push("setupPose");

        // Current and previous-tick values are both zeroed, so interpolation between ticks stays
        // in the same neutral pose.
        this.entity.yBodyRot = 0;
        this.entity.yBodyRotO = 0;
        this.entity.yRotO = 0;
        this.entity.xRotO = 0;
        this.entity.setYRot(0);
        this.entity.setXRot(0);
        this.entity.yHeadRot = 0;
        this.entity.yHeadRotO = 0;
        this.entity.deathTime = 0;
        ((WalkAnimationStateAccessor)this.entity.walkAnimation).setSpeedOld(0);
        this.entity.walkAnimation.setSpeed(0);
        ((WalkAnimationStateAccessor)this.entity.walkAnimation).setPosition(0);
        this.entity.xo = 0;
        this.entity.zo = 0;
        this.entity.attackAnim = 0;

        this.entity.level().getProfiler().pop();
    }

    /**
     * Applies information for the storage entity to a tag.
     *
     * @param tag The tag to save to.
     * @return the tag the entity was saved to.
     */
    public CompoundTag save(CompoundTag tag) {
        if (this.entity == null) {
            return tag;
        }

        tag = this.entity.saveWithoutId(tag);
        // saveWithoutId omits the type, so it is stored under entity_type, the key that load
        // reads.
        tag.putString("entity_type", EntityType.getKey(this.entity.getType()).toString());

        return tag;
    }

    /**
     * Loads an entity from a tag given the tag, entity id and level to load it to.
     * @param entityID the id of the entity.
     * @param tag the tag to apply for the entity.
     * @param level the level to use as a reference.
     */
    public void load(UUID entityID, CompoundTag tag, Level level) {
        // A missing or unknown type leaves any existing entity untouched. If create fails, though,
        // the entity becomes null.
        if (!tag.contains("entity_type")) {
            return;
        }

        Optional<EntityType<?>> entityType = EntityType.byString(tag.getString("entity_type"));
        if (entityType.isEmpty()) {
            return;
        }

        this.entity = (T)entityType.get().create(level);
        if (this.entity == null) {
            return;
        }

        level.getProfiler().push("loadEntity");
        this.entity.load(tag);
        // Set after load so the UUID matches the one the entry is cached under, whatever the tag
        // holds.
        this.entity.setUUID(entityID);

        this.updateTime();

        // This runs after load, so the saved rotations are replaced by the neutral pose.
        this.setupPose();
        level.getProfiler().pop();
    }
}
