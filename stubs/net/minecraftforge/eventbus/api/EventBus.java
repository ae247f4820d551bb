package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Forge's event bus: listeners are called in the order registered, each for the
 * events of its parameter's type; once an event is cancelled, later listeners do not see it.
 */
public class EventBus implements IEventBus {
    private record Listener(Object owner, Method method) { }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (Method m : type.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || m.getParameterCount() != 1) continue;
            if (!Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException(m + " does not take an Event");
            }
            m.setAccessible(true);
            listeners.add(new Listener(Modifier.isStatic(m.getModifiers()) ? null : target, m));
        }
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : new ArrayList<>(listeners)) {
            // Posting stops at the first cancellation; Forge orders listeners by priority and
            // still calls those that ask to receive cancelled events.
            if (event.isCanceled()) break;
            if (!l.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                l.method.invoke(l.owner, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException re) throw re;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
