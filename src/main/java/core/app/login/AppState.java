/*
 * Holds the login screen's entered values, views, databases, preference handles and editors in
 * public static fields, so listeners such as the password action listener can reach them without a
 * reference to the activity. Only passwordToggleState and setLoginAction assign fields here, so
 * each other field stays null or false until other code sets it. Every getter simply returns the
 * current static value. Because the values are static, they outlive any single activity instance
 * and are shared by every caller in the process.
 */
package core.app.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.model.database.ChannelDatabase;
import app.core.model.database.EpgDatabase;
import app.core.model.database.UserDbHelper;
import app.core.presenter.LoginTask;
import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

/** State of the login screen, shared with its listeners. */
public final class AppState {
    /**
     * Plain-text copies of the entered credentials and server, kept apart from the EditText fields
     * below; nothing here keeps the two in step.
     */
    public static String username;
    public static String password;
    public static String name;
    public static String serverUrl;
    public static EditText usernameEdit;
    public static EditText passwordEdit;
    public static EditText nameEdit;
    public static EditText serverUrlEdit;
    public static RelativeLayout nameLayout;
    public static RelativeLayout emailLayout;
    public static RelativeLayout passwordLayout;
    public static RelativeLayout serverUrlLayout;
    public static RelativeLayout submitLayout;
    public static RelativeLayout rememberMeLayout;
    public static RelativeLayout eyeIconLayout;
    public static RelativeLayout viewLogLayout;
    public static LinearLayout passwordFullLayout;
    public static ImageView eyeIcon;
    public static NeumorphButton submitButton;
    public static NeumorphCardView serverUrlCard;
    public static CheckBox rememberMeCheckBox;
    public static TextView listUsersText;
    public static ProgressDialog progressDialog;
    public static LoginTask loginTask;
    public static UserDbHelper userDbHelper;
    public static ChannelDatabase channelDatabase;
    public static EpgDatabase epgDatabase;
    /**
     * This is what getContext returns. PasswordActionListener submits the form only when it holds
     * a LoginActivity, so any other context makes the done key do nothing.
     */
    public static Context loginContext;
    public static ArrayList<String> serverList;
    public static String loginAction;
    public static String selectedLanguage;
    public static boolean backPressedOnce;
    public static boolean saveLogin;
    // -1: the password is masked
    public static int passwordToggleState = -1;

    /**
     * There is one handle per preferences file, and the editors below are separate fields; nothing
     * here creates an editor from its handle.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences rememberMePrefs;
    public static SharedPreferences loginPrefs;
    public static SharedPreferences languagePrefs;
    public static SharedPreferences serverUrlPrefs;
    public static SharedPreferences upgradeDatePrefs;
    public static SharedPreferences multiDnsPrefs;
    public static SharedPreferences multiDnsValidPrefs;
    public static SharedPreferences allowedFormatPrefs;
    public static SharedPreferences timeFormatPrefs;
    public static SharedPreferences epgChannelUpdatePrefs;
    public static SharedPreferences automationChannelsPrefs;
    public static SharedPreferences automationEpgPrefs;
    public static SharedPreferences autoStartPrefs;

    public static SharedPreferences.Editor serverUrlEditor;
    public static SharedPreferences.Editor sharedPreferencesEditor;
    public static SharedPreferences.Editor rememberMeEditor;
    public static SharedPreferences.Editor allowedFormatEditor;
    public static SharedPreferences.Editor timeFormatEditor;
    public static SharedPreferences.Editor epgChannelUpdateEditor;
    public static SharedPreferences.Editor automationChannelsEditor;
    public static SharedPreferences.Editor automationEpgEditor;
    public static SharedPreferences.Editor autoStartEditor;

    /**
     * The constructor is private because every member is static, so the class is never
     * instantiated.
     */
    private AppState() {
    }

    public static Context getContext() {
        return loginContext;
    }

    public static UserDbHelper getUserDbHelper() {
        return userDbHelper;
    }

    /**
     * Pairs with getLoginAction; the value is only stored here, and what it means is decided by
     * the callers.
     */
    public static void setLoginAction(String action) {
        loginAction = action;
    }

    public static String getLoginAction() {
        return loginAction;
    }

    public static EditText getPasswordInput() {
        return passwordEdit;
    }

    public static EditText getUsernameInput() {
        return usernameEdit;
    }

    public static EditText getServerUrlInput() {
        return serverUrlEdit;
    }

    public static RelativeLayout getSubmitLayout() {
        return submitLayout;
    }

    public static NeumorphButton getSubmitButton() {
        return submitButton;
    }

    public static CheckBox getRememberMeCheckBox() {
        return rememberMeCheckBox;
    }
}
