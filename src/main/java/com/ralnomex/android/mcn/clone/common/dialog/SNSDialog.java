/*
 * Title-less dialog that lists link entries from a string-array resource picked by SNSType and
 * opens the tapped one through an ACTION_VIEW intent. setData loads the entries into SNSAdapter.
 * onItemClick splits the chosen entry on '|' and uses its second part as the URI. The dialog
 * dismisses after every tap, whether or not a link opened.
 */
package com.ralnomex.android.mcn.clone.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.common.adapter.SNSAdapter;

/**
 * The type SNS dialog.
 */
public class SNSDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * context
     **/
    private Context context = null;
    private ListView listView = null;
    private SNSAdapter adapter = null;

    /**
     * The enum Sns type.
     */
    public static enum SNSType {
        /**
         * Sns sns type.
         */
        SNS, /**
         * Creator group sns type.
         */
        CREATOR_GROUP;
    }

    /**
     * Instantiates a new SNS dialog.
     *
     * @param context the context
     */
    public SNSDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_sns);

        // Kept for resource lookups and for starting the view intent on item taps.
        this.context = context;

        adapter = new SNSAdapter(context);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Sets data.
     *
     * @param snsType  the sns type
     * @param youTubeV unused
     */
    public void setData(SNSType snsType, String[] youTubeV) {
        String[] array = null;
        if (snsType == SNSType.SNS) {
            array = context.getResources().getStringArray(R.array.sns);
        } else {
            array = context.getResources().getStringArray(R.array.creator_group_sns);
        }

        // The adapter gets the new array and is told to redraw, so the list refreshes even when
        // the dialog is already showing.
        adapter.setData(array);
        adapter.notifyDataSetChanged();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String data = (String) adapter.getItem(position);
        if (data != null) {

            // "[|]" is a character class because a bare | is regex alternation. Only entries that
            // split into exactly two parts open anything; all others are ignored.
            String[] array = data.split("[|]");
            if (array != null && array.length == 2) {
                try {
                    Uri uri = Uri.parse(array[1]);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.no_installed_app), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Runs for every tap, including entries that were ignored or failed to open.
        dismiss();
    }
}
