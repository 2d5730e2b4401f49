/*
 * Binds a list of YouTube video items to list rows, filling thumbnail, title, duration, view count
 * and publish date, and colouring the title and bookmark button from the local database. setData
 * supplies the list, getCount and getItem read it, and getView reuses rows through a ViewHolder
 * kept as the row tag. Tapping the bookmark button opens a confirmation dialog. On confirm,
 * MCNDBHelper adds or deletes the bookmark row, notifyDataSetChanged rebinds the rows, and message
 * 1 goes to the handler registered under "BookmarkVideoHandler".
 */
package com.ralnomex.android.mcn.clone.common.adapter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.android.cronos.download.CNImageDownloader;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.common.CommonUtil;
import com.ralnomex.android.mcn.clone.common.dialog.MessageAlertDialog;
import com.ralnomex.android.mcn.clone.provider.MCNDBHelper;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3VideoItemDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    private CNImageDownloader imageDownloader = null;
    /**
     * Held by reference as passed to setData; while null, getCount returns 0 and getItem returns
     * null.
     */
    private ArrayList<YouTubeV3VideoItemDataSet> videos = null;
    /**
     * One helper per adapter, reused for every row's history and bookmark lookups and for bookmark
     * inserts and deletes.
     */
    private MCNDBHelper dbHelper = null;
    public OnBookmarkResponseListener mOnBookmarkResponseListener = null;

    public VideoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageDownloader = new CNImageDownloader(context);

        this.dbHelper = new MCNDBHelper(context);
    }

    /**
     * 데이터 변수 초기화
     *
     * @param videos
     */
    public void setData(ArrayList<YouTubeV3VideoItemDataSet> videos) {
        // Plain assignment with no copy and no redraw; the caller must call notifyDataSetChanged
        // for the list to show the new data.
        this.videos = videos;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means no recycled row exists, so a new row is inflated and its child
        // views are cached in a ViewHolder stored as the tag. Recycled rows read the holder back
        // instead of repeating findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_video_row, null);

            holder = new ViewHolder();
            // This holds the v_top_line view, not the row itself.
            holder.convertView = convertView.findViewById(R.id.v_top_line);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
            holder.duration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.viewCount = (TextView) convertView.findViewById(R.id.tv_view_count);
            holder.updated = (TextView) convertView.findViewById(R.id.tv_updated);
            holder.bookmarkButton = (ImageButton) convertView.findViewById(R.id.i_btn_bookmark);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final YouTubeV3VideoItemDataSet data = (YouTubeV3VideoItemDataSet) getItem(position);
        if (data != null) {
            // Both branches set visibility because a recycled row may still show the line from an
            // earlier first-row bind.
            if (position == 0) {
                holder.convertView.setVisibility(View.VISIBLE);
            } else {
                holder.convertView.setVisibility(View.GONE);
            }

            ImageView ivThumbnail = holder.thumbnail;
            ivThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);

            // The transparent fallback clears the image on a recycled row, which would otherwise
            // keep the previous video's thumbnail.
            if (data.snippet != null && data.snippet.thumbnailHigh != null) {
                imageDownloader.download(data.snippet.thumbnailHigh, ivThumbnail);
            } else {
                ivThumbnail.setImageResource(R.color.transparent);
            }

            // 비디오 타이틀
            holder.title.setText(data.snippet != null ? data.snippet.title : "");

            // 비디오 duration
            holder.duration.setText(data.videos != null ? formatDuration(data.videos.contentDetailsDuration) : formatDuration(0));

            // 비디오 조회수
            DecimalFormat df = new DecimalFormat("#,##0");
            // The count is grouped by the "#,##0" pattern, so 1234567 shows as 1,234,567. 0 is
            // used when video details are absent, and statistics must be non-null whenever videos
            // is.
            String viewCount = context.getString(R.string.view_count, df.format(data.videos != null ? Integer.valueOf(data.videos.statistics.viewCount) : 0));
            holder.viewCount.setText(viewCount);

            // 비디오 업데이트 날짜
            String updated = context.getString(R.string.updated, data.snippet != null && data.snippet.publishedAt != null ? data.snippet.publishedAt.substring(0, 10) : "");
            // The label keeps only the first ten characters of publishedAt, so that string must be
            // at least ten long or substring throws.
            holder.updated.setText(updated);

            // A history row for this video makes the title light grey, otherwise dark grey.
            // Setting a colour in both cases keeps recycled rows from showing a stale one.
            Cursor cHistory = dbHelper.getHistory(data.videoId);
            if (cHistory != null) {
                if (cHistory.getCount() > 0) {
                    cHistory.moveToFirst();
                    holder.title.setTextColor(Color.LTGRAY);
                } else {
                    holder.title.setTextColor(Color.parseColor("#585959"));
                }

                cHistory.close();
            }

            // The button's selected state mirrors whether a bookmark row exists. The click handler
            // reads that state to choose between delete and add.
            Cursor cBookmark = dbHelper.getBookmarkVideo(data.videoId);
            if (cBookmark != null) {
                if (cBookmark.getCount() > 0) {
                    cBookmark.moveToFirst();
                    holder.bookmarkButton.setSelected(true);
                    holder.bookmarkButton.setPressed(true);
                } else {
                    holder.bookmarkButton.setSelected(false);
                    holder.bookmarkButton.setPressed(false);
                }

                cBookmark.close();
            }

            // A fresh listener is attached on every bind so that it captures this row's final
            // data, not the data of whatever item the recycled view showed before.
            holder.bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.isSelected()) {
                        MessageAlertDialog.showSimpleAlertMessage(context, null, context.getString(R.string.bookmark_video_del), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                dbHelper.deleteBookmarkVideo(data.videoId);
                                // The button is not toggled directly. The refresh makes getView
                                // query the bookmark table again and set the state from what is
                                // stored.
                                notifyDataSetChanged();

                                // If a handler is registered under this key in
                                // CommonUtil.handlerHashMap, it is sent message 1 so it can react
                                // to the change; if none is registered, nothing is sent.
                                Handler handlerBookmark = CommonUtil.handlerHashMap.get("BookmarkVideoHandler");
                                if (handlerBookmark != null) {
                                    handlerBookmark.sendEmptyMessage(1);
                                }
                            }

                        }, new DialogInterface.OnClickListener() {
                            // Cancel does nothing in this code.
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                    } else {
                        MessageAlertDialog.showSimpleAlertMessage(context, null, context.getString(R.string.bookmark_video_add), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Without a snippet, nothing is stored, refreshed or messaged.
                                if (data.snippet != null) {
                                    ContentValues values = new ContentValues();

                                    values.put("video_id", data.videoId);
                                    values.put("title", data.snippet.title);

                                    // Thumbnail columns are only put when the URL exists, so they
                                    // are left out of the insert otherwise.
                                    if (data.snippet.thumbnailDefault != null) {
                                        values.put("thumbnail_sq", data.snippet.thumbnailDefault);
                                    }

                                    if (data.snippet.thumbnailHigh != null) {
                                        values.put("thumbnail_hq", data.snippet.thumbnailHigh);
                                    }

                                    // Duration and view count fall back to 0 when video details
                                    // are absent, matching the values shown in the row.
                                    values.put("duration", data.videos != null ? Integer.valueOf(data.videos.contentDetailsDuration) : 0);
                                    values.put("updated", data.snippet.publishedAt);
                                    values.put("view_count", data.videos != null ? Integer.valueOf(data.videos.statistics.viewCount) : 0);
                                    values.put("status_value", "");

                                    String youTubeUserId = context.getString(R.string.youtube_user_id);

                                    // The description column is filled only when the
                                    // youtube_user_id string resource equals one of these two
                                    // values.
                                    if (youTubeUserId.equals("SampleChannelOne") || youTubeUserId.equals("SampleChannelTwo")) {
                                        values.put("description", data.snippet.description);
                                    }

                                    dbHelper.addBookmarkVideo(values);

                                    notifyDataSetChanged();

                                    Handler handlerBookmark = CommonUtil.handlerHashMap.get("BookmarkVideoHandler");
                                    if (handlerBookmark != null) {
                                        handlerBookmark.sendEmptyMessage(1);
                                    }
                                }
                            }

                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                    }

                }
            });
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Zero rows while no list is set.
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; an out-of-range position throws
        // IndexOutOfBoundsException from ArrayList.get.
        return videos != null ? videos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Row child views cached once per inflated row so rebinding avoids view lookups.
     */
    private class ViewHolder {
        View convertView = null;
        ImageView thumbnail = null;
        TextView duration = null;
        TextView title = null;
        TextView viewCount = null;
        TextView updated = null;
        ImageButton bookmarkButton = null;
    }


    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives 1 hour with 125
     * left, then 2 minutes with 5 left, producing "01:02:05". 125 gives "02:05", 5 gives "00:05",
     * and 0 gives "No Data".
     */
    private String formatDuration(int duration) {
        String str = "";
        if (duration == 0) {
            str = "No Data";
        } else {

            int hour = 0;
            int min = 0;
            int second = 0;
            int total = duration;

            if (total >= 3600) {
                hour = total / 3600;
                total = total % 3600;
            }

            if (total >= 60) {
                min = total / 60;
                total = total % 60;
            }

            // Both earlier steps have already reduced total below 60, so this branch is taken
            // whenever it is reached.
            if (total < 60) {
                second = total;
            }


            // The leading unit picks the format, so hours add a third field. The final "00:00:00"
            // branch is reached only when every part is zero or below, which happens for negative
            // input.
            if (hour > 0) {
                str = new StringBuilder().append(padTwoDigits(hour)).append(":").append(padTwoDigits(min)).append(":").append(padTwoDigits(second)).toString();
            } else if (min > 0) {
                str = new StringBuilder().append(padTwoDigits(min)).append(":").append(padTwoDigits(second)).toString();
            } else if (second > 0) {
                str = "00:" + padTwoDigits(second);
            } else {
                str = "00:00:00";
            }
        }


        return str;
    }

    /**
     * Pads values 0 to 9 with a leading zero, so 7 becomes "07". Larger values pass through
     * unchanged, so 100 hours stays "100".
     */
    private String padTwoDigits(int number) {
        return number < 10 ? ("0" + number) : ("" + number);
    }


    public interface OnBookmarkResponseListener {
        void onResponseReceived(boolean add);
    }
}
