/*
 * Callbacks through which a login task reports to the login screen: progress shown and hidden,
 * login and added-account responses, server and account errors, messages, and failures that carry
 * the tried URL list and request type.
 */
package core.app.callback;

import android.content.Context;

import java.util.ArrayList;

import app.core.model.response.LoginResponse;

/** Answers of LoginTask to the login screen. */
public interface LoginListener {
    void onAddUserResponse(LoginResponse response, String requestType, ArrayList<String> urlList);

    void onServerUrlError(String message);

    void onLoginFailure(ArrayList<String> urlList, String requestType);

    void hideProgress();

    void showProgress();

    void onLoginResponse(LoginResponse response, String requestType);

    void onLoginError(ArrayList<String> urlList, String requestType);

    void onAccountInvalid(String status, String detail, String extra, Context context);

    void showMessage(String message);
}
