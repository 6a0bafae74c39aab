package core.app.input;

import android.text.InputFilter;

/** Input filters of the login form. */
public final class LoginInputFilters {
    /** Rejects typed text that holds white space. */
    public static final InputFilter PASSWORD_FILTER = (source, start, end, dest, dstart, dend) -> {
        for (int i = start; i < end; i++) {
            if (Character.isWhitespace(source.charAt(i))) {
                return "";
            }
        }
        return null;
    };

    private LoginInputFilters() {
    }
}
