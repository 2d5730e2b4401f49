/*
 * Shows social-link entries as rows with an icon and a title. Each item is a pipe-separated string
 * whose first field names the service. getView lowercases that field to choose an icon drawable
 * and shows the field unchanged as the title. The divider is hidden under the last row and shown
 * on all others.
 */
package com.ralnomex.android.mcn.clone.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnomex.android.mcn.clone.R;

public class SNSAdapter extends BaseAdapter {
    private LayoutInflater inflater    	= null;

    private String[] items = null;

    public SNSAdapter(Context context) {
        super();

        this.inflater = LayoutInflater.from(context);
    }

    public void setData(String[] items){
        this.items = items;
    }


    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public Object getItem(int position) {

        // With a null or empty array this returns null, and getView leaves the row unbound.
        return (items != null && items.length > 0) ? items[position] : null ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "InflateParams", "DefaultLocale" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SnsRowHolder holder = null;


        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_sns_row, null);
            holder = new SnsRowHolder();

            holder.icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.title       = (TextView)convertView.findViewById(R.id.tv_title);
            holder.bottomLine       = (View) convertView.findViewById(R.id.v_bottom_line);

            convertView.setTag(holder);
        }
        else{
            holder = (SnsRowHolder)convertView.getTag();
        }

        String temp = (String) getItem(position);
        if(temp != null){

            // The bracketed pipe matches a literal "|", since a bare "|" is regex alternation.
            // "Facebook|x" gives ["Facebook", "x"], and only the first field is used.
            String[] items = temp.split("[|]");

            // Lowercasing uses the default locale, hence the DefaultLocale suppression. "Yellow
            // ID" becomes "yellow id", which matches the branch with the space.
            String title = items[0].toLowerCase();

            ImageView iconView = holder.icon ;

            if(title.equals("homepage")){
                iconView.setBackgroundResource(R.drawable.home_link_btn);
            } else if(title.equals("facebook")){
                iconView.setBackgroundResource(R.drawable.facebook_link_btn);
            } else if(title.equals("kakaostory")){
                iconView.setBackgroundResource(R.drawable.kakao_link_btn);
            } else if(title.equals("yellow id")){
                iconView.setBackgroundResource(R.drawable.y_link_btn);
            } else if(title.equals("youtube")){
                iconView.setBackgroundResource(R.drawable.youtube_link_btn);
            }  else if(title.equals("twitter")){
                iconView.setBackgroundResource(R.drawable.twitter_link_btn);
            }  else if(title.equals("afreeca")){
                iconView.setBackgroundResource(R.drawable.africa_link_btn);
            }  else if(title.equals("blog")){
                iconView.setBackgroundResource(R.drawable.blog_link_btn);
            }  else if(title.equals("instagram")){
                iconView.setBackgroundResource(R.drawable.insta_link_btn);
            }  else {
                // Names with no match get no background, which also clears an icon left on a
                // recycled row.
                iconView.setBackgroundResource(0);
            }

            holder.title.setText(items[0]);

            // For 4 items only position 3 hides the line. Other rows must set it visible again,
            // since a recycled view may have been the last row.
            if(getCount()-1 == position){
                holder.bottomLine.setVisibility(View.GONE);
            } else{
                holder.bottomLine.setVisibility(View.VISIBLE);

            }


        }


        return convertView;
    }

    private class SnsRowHolder
    {
        ImageView icon;
        TextView title;
        View bottomLine;
    }
}
