/*
 * Holds one object in current; the static instance can hold a shared store.
 */
package app.core.model;

public final class SessionStore {
    public static SessionStore instance;
    public Object current;

    public SessionStore(Object current) {
        this.current = current;
    }
}
