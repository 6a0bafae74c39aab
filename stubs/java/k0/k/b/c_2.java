// Stand-in for the Kotlin null-check helper that the handlers call under this name (the class is
// not served by the registries): a equals, b checks a value is not null, e and f throw.
package k0.k.b;

public final class c_2 {
    private c_2() {
    }

    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void b(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void e() {
        throw new NullPointerException();
    }

    public static void f(String name) {
        throw new NullPointerException(name);
    }
}
