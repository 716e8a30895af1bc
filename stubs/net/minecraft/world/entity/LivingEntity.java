// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO, attackAnim;
    public int deathTime;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    private float health = 20;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public float getHealth() { return health; }

    /**
     * Stores any value, unlike Minecraft, which clamps health between zero and max health.
     */
    public void setHealth(float health) { this.health = health; }

    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) health = tag.getFloat("Health");
    }

    public void addAdditionalSaveData(CompoundTag tag) { tag.putFloat("Health", health); }
}
