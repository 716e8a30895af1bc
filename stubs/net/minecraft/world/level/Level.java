// Stand-in for Minecraft's Level; a client level is one made with isClientSide set.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class Level {
    private static final ProfilerFiller PROFILER = new ProfilerFiller();
    public final boolean isClientSide;
    private final List<Entity> entities = new ArrayList<>();

    public Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    public List<? extends Player> players() { return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList(); }

    public ProfilerFiller getProfiler() { return PROFILER; }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.getBoundingBox().intersects(box) && filter.test(entity)).toList();
    }

    /**
     * Adds even a repeated entity, where Minecraft's server level refuses an entity whose UUID is
     * already present.
     */
    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }
}
