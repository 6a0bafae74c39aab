/*
 * Builds a player_api.php request from a portal address and credentials, runs it on a new thread
 * and posts the outcome to the main looper. The login-screen path reads the portal from saved
 * preferences and maps each Result kind to a separate LoginListener callback. The dashboard path
 * builds the portal from the saved server url and port and passes only the parsed response, which
 * is null on failure. The constructor fixes which listener an instance serves, and the other
 * listener field stays null.
 */
package app.core.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.core.model.response.LoginResponse;
import core.app.login.AppState;
import core.text.util.StringUtil;

/**
 * Asks the portal's player_api.php for an account, off the main thread, and answers on the main
 * thread to the login screen or to the dashboard.
 */
public class LoginTask {
    /**
     * Passed as the request label to every login-screen callback except onServerUrlError and
     * onAccountInvalid.
     */
    private static final String VALIDATE_LOGIN = "validateLogin";

    private final core.app.callback.LoginListener loginListener;
    private final app.core.interfaces.LoginListener dashboardListener;
    private final Context context;

    public LoginTask(core.app.callback.LoginListener listener, Context context) {
        this.loginListener = listener;
        this.dashboardListener = null;
        this.context = context;
    }

    public LoginTask(app.core.interfaces.LoginListener listener, Context context) {
        this.loginListener = null;
        this.dashboardListener = listener;
        this.context = context;
    }

    /** Login screen: the portal saved under "serverUrlMAG" of prefs "loginPrefsserverurl". */
    public void login(String username, String password, ArrayList<String> urlList) {
        // Read on the calling thread before the worker starts; an empty value gives a relative URI
        // and ends as BAD_URL.
        String portal = context.getSharedPreferences("loginPrefsserverurl", Context.MODE_PRIVATE)
                .getString("serverUrlMAG", "");
        // A new thread per call with no cancel, so each call yields exactly one callback.
        new Thread(() -> {
            Result result = request(portal, username, password);
            // Callbacks run on the main thread, so listeners may touch views.
            new Handler(Looper.getMainLooper()).post(() -> answerLogin(result, urlList));
        }).start();
    }

    /** Dashboard: the portal that the last login saved (server_info url and port). */
    public void login(String username, String password) {
        SharedPreferences prefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        // Example: serverUrl "host" and serverPort "8080" give plain HTTP to host port 8080 with a
        // trailing slash, so the query can be joined directly.
        String portal = "http://" + prefs.getString("serverUrl", "") + ":" + prefs.getString("serverPort", "") + "/";
        new Thread(() -> {
            Result result = request(portal, username, password);
            // result.response is null for every kind but OK.
            new Handler(Looper.getMainLooper()).post(() -> dashboardListener.onLoginResponse(result.response, username));
        }).start();
    }

    private void answerLogin(Result result, ArrayList<String> urlList) {
        switch (result.kind) {
            case Result.OK:
                // OK answers go to onLoginResponse during a login and to onAddUserResponse
                // otherwise, with the url list passed on.
                if (StringUtil.equals(AppState.loginAction, "login_perform", true)) {
                    loginListener.onLoginResponse(result.response, VALIDATE_LOGIN);
                } else {
                    loginListener.onAddUserResponse(result.response, VALIDATE_LOGIN, urlList);
                }
                break;
            case Result.BAD_URL:
                loginListener.onServerUrlError(result.message);
                break;
            case Result.UNREACHABLE:
                loginListener.onLoginError(urlList, VALIDATE_LOGIN);
                break;
            case Result.REFUSED:
                // The HTTP reason phrase and the error body go to onAccountInvalid.
                loginListener.onAccountInvalid(result.message, result.detail, "", context);
                break;
            default:
                // Only NOT_LOGIN reaches here: a reply that is not a login.
                loginListener.onLoginFailure(urlList, VALIDATE_LOGIN);
                break;
        }
    }

    private static Result request(String portal, String username, String password) {
        HttpURLConnection connection;
        try {
            // Both values are form-encoded, e.g. "a b&c" becomes "a+b%26c", so they cannot split
            // the query.
            String query = "player_api.php?username=" + URLEncoder.encode(username, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8");
            connection = (HttpURLConnection) new URI(portal + query).toURL().openConnection();
        } catch (MalformedURLException | URISyntaxException | IllegalArgumentException | ClassCastException e) {
            return new Result(Result.BAD_URL, null, e.getMessage(), null);
        } catch (IOException e) {
            return new Result(Result.UNREACHABLE, null, e.getMessage(), null);
        }
        try {
            // 5 s to connect and 10 s per read; a timeout is an IOException and ends as
            // UNREACHABLE.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            // Codes of 400 and above come with the error stream, which can be null and is then
            // read as an empty body.
            InputStream stream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = stream == null ? "" : readAll(stream);
            // Only 401 and 403 count as refused; other codes fall through to parsing.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                return new Result(Result.REFUSED, null, connection.getResponseMessage(), body);
            }
            LoginResponse response;
            try {
                // An unparsable or empty body ends as null here rather than throwing.
                response = new Gson().fromJson(body, LoginResponse.class);
            } catch (RuntimeException e) {
                response = null;
            }
            // A reply without user_info, such as an error page with status 500, is reported as
            // NOT_LOGIN with the body as message.
            if (response == null || response.userInfo == null) {
                return new Result(Result.NOT_LOGIN, null, body, null);
            }
            return new Result(Result.OK, response, null, null);
        } catch (IOException e) {
            return new Result(Result.UNREACHABLE, null, e.getMessage(), null);
        } finally {
            // Runs on every path after the connection opened.
            connection.disconnect();
        }
    }

    private static String readAll(InputStream stream) throws IOException {
        // Closes the stream when done; the body is decoded as UTF-8 whatever charset the server
        // sent.
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Outcome of one request. message and detail depend on kind: exception text for BAD_URL and
     * UNREACHABLE, reason phrase and body for REFUSED, and the body for NOT_LOGIN.
     */
    private static final class Result {
        static final int OK = 0;
        static final int BAD_URL = 1;
        static final int UNREACHABLE = 2;
        static final int NOT_LOGIN = 3;
        static final int REFUSED = 4;

        final int kind;
        final LoginResponse response;
        final String message;
        final String detail;

        Result(int kind, LoginResponse response, String message, String detail) {
            this.kind = kind;
            this.response = response;
            this.message = message;
            this.detail = detail;
        }
    }
}
