// Stand-in for AndroidEventBus org.simple.eventbus (not served by any reachable registry): only the members this app calls.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers posted events to the @Subscriber methods of the registered objects whose tag matches and
 * whose parameter type accepts the event.
 */
public class EventBus {

    /** The tag of post(event) and of a @Subscriber without a tag. */
    public static final String DEFAULT_TAG = "default_tag";

    private static EventBus defaultBus;

    private final List<Subscription> subscriptions = new ArrayList<Subscription>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getDefault() {
        if (defaultBus == null) {
            defaultBus = new EventBus();
        }
        return defaultBus;
    }

    /** Subscribes every @Subscriber method of the object's class and its app superclasses. */
    public void register(Object subscriber) {
        synchronized (subscriptions) {
            for (Subscription subscription : subscriptions) {
                if (subscription.subscriber == subscriber) {
                    return;
                }
            }
            Class<?> clazz = subscriber.getClass();
            while (clazz != null && !isSystemClass(clazz.getName())) {
                for (Method method : clazz.getDeclaredMethods()) {
                    Subscriber annotation = method.getAnnotation(Subscriber.class);
                    if (annotation != null && method.getParameterTypes().length == 1) {
                        method.setAccessible(true);
                        subscriptions.add(new Subscription(subscriber, method, annotation.tag()));
                    }
                }
                clazz = clazz.getSuperclass();
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i).subscriber == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        List<Subscription> matches = new ArrayList<Subscription>();
        synchronized (subscriptions) {
            for (Subscription subscription : subscriptions) {
                if (subscription.tag.equals(tag)
                        && subscription.method.getParameterTypes()[0].isAssignableFrom(event.getClass())) {
                    matches.add(subscription);
                }
            }
        }
        for (Subscription subscription : matches) {
            deliver(subscription, event);
        }
    }

    private void deliver(final Subscription subscription, final Object event) {
        // ThreadMode.MAIN, the only mode: called directly on the main thread, otherwise handed to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            subscription.invoke(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    subscription.invoke(event);
                }
            });
        }
    }

    private static boolean isSystemClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    static class Subscription {
        final Object subscriber;
        final Method method;
        final String tag;

        Subscription(Object subscriber, Method method, String tag) {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = tag;
        }

        void invoke(Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                // A subscriber's exception comes back out of post (or out of the main looper when
                // it was handed there) as a RuntimeException, unlike AndroidEventBus, which
                // catches the invocation's exceptions and only prints their stack trace.
                throw new RuntimeException(e.getCause());
            }
        }
    }
}
