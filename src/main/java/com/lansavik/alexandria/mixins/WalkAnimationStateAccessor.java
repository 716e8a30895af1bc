package com.lansavik.alexandria.mixins;

import net.minecraft.world.entity.WalkAnimationState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Opens the fields of WalkAnimationState that EntityInfo resets to a neutral pose.
 */
@Mixin(WalkAnimationState.class)
public interface WalkAnimationStateAccessor {
    @Accessor("speedOld")
    void setSpeedOld(float speedOld);

    @Accessor("position")
    void setPosition(float position);
}
