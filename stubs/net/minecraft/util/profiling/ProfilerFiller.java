// Stand-in for Minecraft's ProfilerFiller; it only counts open sections.
package net.minecraft.util.profiling;

public class ProfilerFiller {
    private int open;

    public void push(String name) { open++; }

    public void pop() {
        if (open == 0) throw new IllegalStateException("pop without push");
        open--;
    }
}
