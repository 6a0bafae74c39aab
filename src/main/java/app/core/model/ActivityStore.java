/*
 * Holds one object in current; the static instance can hold a shared store.
 */
package app.core.model;

public final class ActivityStore {
    public static ActivityStore instance;
    public Object current;

    public ActivityStore(Object current) {
        this.current = current;
    }
}
