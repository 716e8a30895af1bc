// Stand-in for Architectury's EventFactory.
package dev.architectury.event;

public class EventFactory {
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T> Event<T> createLoop(T... typeGetter) {
        // Listeners passed as arguments are ignored here, whereas Architectury's createLoop throws
        // unless the array is empty.
        return new Event<>((Class<T>) typeGetter.getClass().getComponentType());
    }
}
