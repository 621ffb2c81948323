package app.listeners;

// Does nothing with the given event.
public abstract class AdEventNoop {
    /**
     * Accepts the event and drops it. It has no side effects.
     */
    public static void ignore(com.applovin.impl.i2.f event) {}
}
