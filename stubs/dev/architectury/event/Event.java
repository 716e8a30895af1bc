// Stand-in for Architectury's Event.
package dev.architectury.event;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Has only register and invoker; Architectury's Event also offers unregister, isRegistered and
 * clearListeners, which this stub lacks.
 */
public class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    Event(Class<T> type) {
        invoker = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            for (T listener : listeners) method.invoke(listener, args);
            return null;
        }));
    }

    public T invoker() { return invoker; }

    public void register(T listener) { listeners.add(listener); }
}
