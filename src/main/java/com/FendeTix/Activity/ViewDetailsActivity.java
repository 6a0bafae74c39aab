/*
 * Shows an item's name in a centered popup over the details screen once the screen has a window.
 * The popup's close button takes its listener from closeListener.
 */
package com.FendeTix.Activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.FendeTix.R;

import unnamed.ViewDetailsClickListener;

/**
 * The details of a movie: once the window is attached, a popup with the item's name (extra
 * "name") and a close button.
 */
public class ViewDetailsActivity extends AppCompatActivity {
    public PopupWindow popupWindow;

    @Override
    public void onAttachedToWindow() {
        // The popup needs the decor view attached to a window, so it is built here rather than in
        // onCreate.
        super.onAttachedToWindow();
        View layout = LayoutInflater.from(this).inflate(R.layout.view_details_popup, null);
        ((TextView) layout.findViewById(R.id.tv_details_name)).setText(getIntent().getStringExtra("name"));
        layout.findViewById(R.id.bt_details_close).setOnClickListener(closeListener());
        popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Subclasses override this to give the close button their own listener.
     */
    protected View.OnClickListener closeListener() {
        return new ViewDetailsClickListener(0, this);
    }

    @Override
    protected void onDestroy() {
        // Null when the window was never attached; dismissing here keeps the popup from outliving
        // the activity.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }
}
