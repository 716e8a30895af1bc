// Stand-in for Minecraft's WalkAnimationState; implements the mod's accessor as the loader's mixin would.
package net.minecraft.world.entity;

import com.lansavik.alexandria.mixins.WalkAnimationStateAccessor;

public class WalkAnimationState implements WalkAnimationStateAccessor {
    private float speedOld, speed, position;

    public void setSpeedOld(float speedOld) { this.speedOld = speedOld; }

    public void setSpeed(float speed) { this.speed = speed; }

    public void setPosition(float position) { this.position = position; }
}
