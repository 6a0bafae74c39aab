package core.app.common.utils;

/**
 * The row last selected in the content lists.
 */
public final class SelectionState {
    public static int selectedIndex;
    public static int selectedSeriesIndex;
    public static String selectedIndexText;
}
