/*
 * Title-less dialog with a transparent window that shows an optional title, an optional content
 * view and three buttons. The constructor inflates the layout, routes all three button clicks to
 * onClick, and sends a screen-name hit to Google Analytics. setData fills the title and content,
 * and setListener supplies the callbacks for two of the buttons. Those two forward to their
 * listeners, and the close button just dismisses.
 */
package com.ralnomex.android.mcn.clone.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.android.cronos.analytics.CNGoogleAnalytics;
import com.ralnomex.android.mcn.clone.R;

/**
 * The type Admob dialog.
 */
public class AdmobDialog extends Dialog implements View.OnClickListener {

    /**
     * The Title view.
     */
    private TextView titleView = null;
    /**
     * The Content layout.
     */
    private LinearLayout contentLayout = null;
    /**
     * The Another apps see listener.
     */
    private DialogInterface.OnClickListener anotherAppsSeeListener = null;
    /**
     * The Confirm listener.
     */
    private DialogInterface.OnClickListener confirmListener = null;

    /**
     * Instantiates a new Admob dialog.
     *
     * @param context the context
     */
    public AdmobDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own drawing show around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_admob);

        titleView = (TextView) findViewById(R.id.tv_title);
        contentLayout = (LinearLayout) findViewById(R.id.ll_view_content);

        findViewById(R.id.btn_another_apps_see).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.i_btn_close).setOnClickListener(this);

        // GA
        CNGoogleAnalytics.getInstance().sendScreenName(context, R.xml.app_tracker, context.getString(R.string.end_popup));
    }

    /**
     * Sets data.
     *
     * @param title the title
     * @param view  the view
     */
    public void setData(String title, View view) {

        // A null title hides the title view instead of leaving it empty.
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (view != null) {
            // A view can have only one parent, so it is detached from any earlier one first, or
            // addView would throw IllegalStateException.
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            // Views are appended without clearing, so each setData call adds another child to the
            // content area.
            contentLayout.addView(view);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets listener.
     *
     * @param anotherAppsSeeListener the another apps see listener
     * @param confirmListener        the confirm listener
     */
    public void setListener(DialogInterface.OnClickListener anotherAppsSeeListener, DialogInterface.OnClickListener confirmListener) {
        // Both listeners must be set before their buttons are tapped, because onClick calls them
        // without a null check.
        this.anotherAppsSeeListener = anotherAppsSeeListener;
        this.confirmListener = confirmListener;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_another_apps_see) {
            // The button's view id is passed as the which argument, not a DialogInterface.BUTTON_
            // constant. Dismissing after these two buttons is left to the listeners.
            anotherAppsSeeListener.onClick(this, v.getId());
        } else if (v.getId() == R.id.btn_confirm) {
            confirmListener.onClick(this, v.getId());
        } else if (v.getId() == R.id.i_btn_close) {
            dismiss();
        }
    }
}
