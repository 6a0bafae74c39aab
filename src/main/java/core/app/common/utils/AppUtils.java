/*
 * Static helpers shared by the screens. They format dates and let the window extend into the
 * display cutout. They also show toasts, sign out by clearing saved logins, and open the import,
 * dashboard and player screens. showPopup builds the content screens' menu, whose items dismiss it
 * before opening their target screen.
 */
package core.app.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.FendeTix.Activity.FavouriteActivity;
import com.FendeTix.Activity.ImportStreamsActivity;
import com.FendeTix.Activity.LoginActivity;
import com.FendeTix.Activity.NewDashboardActivity;
import com.FendeTix.Activity.PlayerSettingsActivity;
import com.FendeTix.R;
import com.FendeTix.exoplayer.EXOPlayerVODActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers: dates, display cutout, toasts, sign out, the confirm popup view, the popup
 * menu and the screens they open.
 */
public final class AppUtils {
    private AppUtils() {
    }

    // Date.toString() is "EEE MMM dd HH:mm:ss zzz yyyy" in English whatever the locale
    public static String formatDate(String dateToString) {
        // Null or unparsable input returns an empty string instead of throwing.
        try {
            Date date = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(dateToString);
            return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public static void setDisplayCutout(Context context) {
        // Only activities have a window, and the cutout mode exists from API 28 (P), so every
        // other case does nothing. Short-edge mode lets content extend into the cutout area.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    public static void applyDisplayCutout(Context context) {
        setDisplayCutout(context);
    }

    public static void showToast(Context context, String message) {
        // A null context is skipped silently.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    // Clears the saved login and opens the login screen as a new task
    public static void logoutUser(Context context) {
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE).edit().clear().apply();
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every screen of the task, so back cannot return
        // to signed-in screens. NEW_TASK also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static View inflateConfirmDialog(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.view_confirm_dialog, null);
    }

    public static void launchEpgImport(Context context) {
        context.startActivity(new Intent(context, ImportStreamsActivity.class));
    }

    public static void onLogoClicked(Context context) {
        context.startActivity(new Intent(context, NewDashboardActivity.class));
    }

    // The popup menu of the content screens: the same targets as the dashboard's menu items
    public static void showPopup(Context context) {
        // The caller must pass an Activity; any other context throws ClassCastException here.
        Activity activity = (Activity) context;
        View layout = LayoutInflater.from(activity).inflate(R.layout.view_popup_menu, null);
        PopupWindow popup = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        openOnClick(popup, layout.findViewById(R.id.tv_popup_favourites), FavouriteActivity.class);
        openOnClick(popup, layout.findViewById(R.id.tv_popup_refresh_data), ImportStreamsActivity.class);
        openOnClick(popup, layout.findViewById(R.id.tv_popup_player_selection), PlayerSettingsActivity.class);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, 0);
    }

    public static void showPopupMenu(Context context) {
        showPopup(context);
    }

    private static void openOnClick(final PopupWindow popup, View item, final Class<?> target) {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed first, so it is gone when the user comes back to this
                // screen.
                popup.dismiss();
                view.getContext().startActivity(new Intent(view.getContext(), target));
            }
        });
    }

    public static void handleDialogConfirm(Context context) {
        logoutUser(context);
    }

    /**
     * The extra names must match the ones EXOPlayerVODActivity reads. num travels as text and is
     * parsed there, with 0 used on failure.
     */
    public static void openPlayer(Context context, int streamId, String streamType, String title, String num,
                                  String extension, String url, String extra) {
        Intent intent = new Intent(context, EXOPlayerVODActivity.class);
        intent.putExtra("streamId", streamId);
        intent.putExtra("streamType", streamType);
        intent.putExtra("title", title);
        intent.putExtra("num", num);
        intent.putExtra("extension", extension);
        intent.putExtra("url", url);
        intent.putExtra("extra", extra);
        context.startActivity(intent);
    }
}
