/*
 * Callbacks that LoginTask's dashboard path answers on the main thread; LoginTask calls
 * onLoginResponse, passing a null response when the request fails or the body holds no user_info.
 */
package app.core.interfaces;

import android.content.Context;

import java.util.ArrayList;

import app.core.model.response.LoginResponse;

/** Answers of LoginTask to the dashboard. */
public interface LoginListener {
    void onLoginFailed(String status);

    void onEpgFetched(ArrayList<String> fetchedData, String epgUrl);

    void onMultiUserLogin(String username, String password, String userResponse, Context context);

    void onDataFetched(ArrayList<String> categories, String liveStreams);

    void onLoginCompleted(LoginResponse response, String username, ArrayList<String> playerList);

    void onLoginResponse(LoginResponse response, String username);
}
