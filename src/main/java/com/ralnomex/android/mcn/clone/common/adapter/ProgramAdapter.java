/*
 * Fills a list with YouTube playlist rows and lets the user bookmark each one in the local
 * database through MCNDBHelper. The adapter reports no items until setData supplies a list.
 * getView reuses rows through a holder, fills in the thumbnail, title and update date, then looks
 * up the playlist id in the bookmark table to set the button state. Clicking the button asks for
 * confirmation, then deletes or inserts the bookmark and calls notifyDataSetChanged so the rows
 * query the table again. After the change it calls the optional listener.
 */
package com.ralnomex.android.mcn.clone.common.adapter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.android.cronos.download.CNImageDownloader;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.common.dialog.MessageAlertDialog;
import com.ralnomex.android.mcn.clone.provider.MCNDBHelper;
import com.ralnomex.android.mcn.youtube.data.api.dataset.YouTubeV3PlaylistsDataSet;

import java.util.ArrayList;

public class ProgramAdapter extends BaseAdapter
{
	private Context context 		   	= null;
	private LayoutInflater inflater    	= null;
	private CNImageDownloader imageDownloader = null;

	/**
	 * The list is held as passed in; replacing it does not refresh the view until
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<YouTubeV3PlaylistsDataSet> programs = null;

	private MCNDBHelper dbHelper = null;

	/** Constructor
	 * @param context
	 */
	public ProgramAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageDownloader = new CNImageDownloader(this.context);

		dbHelper = new MCNDBHelper(context);
	}

	public void setData(ArrayList<YouTubeV3PlaylistsDataSet> programs){
		this.programs = programs;
	}

    public interface OnBookmarkResponseListener{
        public void onResponseReceived(boolean isBookmark);
    }
    /**
     * Called only after a confirmed bookmark insert or delete; nothing is called when the dialog
     * is declined.
     */
    public OnBookmarkResponseListener mOnBookmarkResponseListener = null;
    public void setOnBookmarkResponseListener(OnBookmarkResponseListener listener){
        this.mOnBookmarkResponseListener = listener;
    }

	@Override
	public int getCount()
	{
		return programs != null ? programs.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null while no data is set; getView skips binding in that case.
		return programs != null ? programs.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so it does not follow a playlist when the list changes.
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ProgramRowHolder holder = null;
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_program_row, null);
			holder = new ProgramRowHolder();

			holder.thumbnail  = (ImageView)convertView.findViewById(R.id.iv_thumbnail);
			holder.videoCount = (TextView)convertView.findViewById(R.id.tv_video_count);
			holder.title       = (TextView)convertView.findViewById(R.id.tv_title);
			holder.updated     = (TextView)convertView.findViewById(R.id.tv_updated);
			holder.bookmarkButton = (ImageButton)convertView.findViewById(R.id.i_btn_program_bookmark);

			// The holder saves findViewById lookups when Android passes a recycled row back in.
			convertView.setTag(holder);
		}
		else{
			holder = (ProgramRowHolder)convertView.getTag();
		}
		
		final YouTubeV3PlaylistsDataSet data = (YouTubeV3PlaylistsDataSet)getItem(position);
		if(data != null){
			//
			// Image
			//
			ImageView thumbnail = holder.thumbnail;
			thumbnail.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
			String uri = null;
			// A recycled row still shows its old image, so rows without a high-quality thumbnail
			// are cleared to transparent.
			if(data.snippet != null && data.snippet.thumbnailHigh != null){
				uri = data.snippet.thumbnailHigh;
				imageDownloader.download(uri, thumbnail);
			}
			else {
				thumbnail.setImageResource(R.color.transparent);
			}
			
			holder.title.setText(data.snippet != null ? data.snippet.title : "");
			
			// Keeps the first ten characters of publishedAt, the date part of a timestamp, so a
			// 24-character value shows only its first 10.
			final String updatedDate = data.snippet != null ? data.snippet.publishedAt.substring(0, 10) : "";
			
			String updated = context.getString(R.string.updated, updatedDate);
			holder.updated.setText(updated);
			
			// A non-empty cursor means the playlist is bookmarked. Selected and pressed are set
			// together so the button drawable shows that state.
			Cursor cBookmark = dbHelper.getBookmarkProgram(data.playlistId);
			if(cBookmark != null){
				if(cBookmark.getCount() > 0){
					cBookmark.moveToFirst();
					holder.bookmarkButton.setSelected(true);
					holder.bookmarkButton.setPressed(true);
				}
				else{
					holder.bookmarkButton.setSelected(false);
					holder.bookmarkButton.setPressed(false);
				}
				cBookmark.close();
			}
			
			// The listener is set again on every bind so it captures this row's data, not that of
			// the row the view showed before.
			holder.bookmarkButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// The selected state comes from the database lookup above, so it decides
					// between delete and add.
					if(v.isSelected()){
						String message = ProgramAdapter.this.context.getString(R.string.bookmark_program_del);
						MessageAlertDialog.showSimpleAlertMessage(ProgramAdapter.this.context, null, message,
        						new DialogInterface.OnClickListener(){
    								@Override public void onClick(DialogInterface dialog, int which)
    								{
    									dbHelper.deleteBookmarkProgram(data.playlistId);
    									// Refreshing re-runs getView, which queries the table
    									// again and updates the button.
    									notifyDataSetChanged();

                                        if(mOnBookmarkResponseListener != null){
                                            mOnBookmarkResponseListener.onResponseReceived(true);
                                        }
    								}
    							},
        						new DialogInterface.OnClickListener(){
    								@Override public void onClick(DialogInterface dialog, int which) {}
    							});
					}
					else{
						String message = ProgramAdapter.this.context.getString(R.string.bookmark_program_add);
						MessageAlertDialog.showSimpleAlertMessage(ProgramAdapter.this.context, null, message,
        						new DialogInterface.OnClickListener(){
    								@Override public void onClick(DialogInterface dialog, int which)
    								{
    									// Without a snippet nothing is stored and the listener is
    									// not called.
    									if(data.snippet != null)
    									{
    										ContentValues values = new ContentValues();
    										// Both title and author get the snippet title, and
    										// both created and updated get publishedAt.
    										values.put("playlist_id",   data.playlistId);
    										values.put("created",     data.snippet.publishedAt);
    										values.put("updated", data.snippet.publishedAt);
    										values.put("author",     data.snippet.title);
    										values.put("title",   data.snippet.title);
    										values.put("description",  data.snippet.description);
    										if(data.snippet != null) {
    										    values.put("thumbnail_sq", data.snippet.thumbnailDefault);
                                                values.put("thumbnail_hq", data.snippet.thumbnailHigh);
    										}
    										 
    										dbHelper.addBookmarkProgram(values);
    										notifyDataSetChanged();

                                            if(mOnBookmarkResponseListener != null){
                                                mOnBookmarkResponseListener.onResponseReceived(true);
                                            }
    									}
    								}
    							},
        						new DialogInterface.OnClickListener(){
    								@Override public void onClick(DialogInterface dialog, int which) {}
    							});
					}
				}
			});
		}

		
		return convertView;
	}

	private class ProgramRowHolder
	{
		ImageView thumbnail;
		TextView videoCount;
		TextView title;
		TextView updated;
		ImageButton bookmarkButton;
	}
}
