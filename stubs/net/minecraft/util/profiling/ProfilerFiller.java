// Stand-in for Minecraft's ProfilerFiller, as when profiling is off.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    default void pop() {}
}
