package com.FendeTix.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The user list. Only started here: the login screen opens it after an account is added.
 */
public final class MultiUserActivity extends AppCompatActivity {
}
