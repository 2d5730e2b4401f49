/*
 * An AsyncTask that adds or deletes a YouTube subscription through the Data API v3 using Apache
 * HttpClient, while showing a transparent loading dialog. onPreExecute shows the dialog,
 * doInBackground picks the request by subscriptionType, and onPostExecute hands the response text
 * to the subclass's onResponseData before dismissing the dialog. Cancelling the dialog cancels the
 * task. context is cast to Activity, so it must be one.
 */
package com.ralnomex.android.mcn.clone.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.common.LoadingDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class YouTubeSubscriptionDataAsyncTask extends AsyncTask<Void, Void, String> implements DialogInterface.OnCancelListener
{
	public static final int SUBSCRIPTION_TYPE_ADD = 0;
	public static final int SUBSCRIPTION_TYPE_DELETE = 1;

	private Context context               = null;
	private LoadingDialog loadingDialog   = null;
	private String accessToken            = null;
	private String youtubeId              = null;
	private int subscriptionType;

	/**
	 * youtubeId is the channel id for SUBSCRIPTION_TYPE_ADD and the subscription id for
	 * SUBSCRIPTION_TYPE_DELETE.
	 */
	public YouTubeSubscriptionDataAsyncTask(Context context, int SUBSCRIPTION_TYPE, String youtubeId, String accessToken)
	{
		super();
		this.context = context;
		subscriptionType = SUBSCRIPTION_TYPE;
		this.youtubeId = youtubeId;
		this.accessToken = accessToken;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		showTransparentLoadingDialog();
	}

	@Override
	protected String doInBackground(Void... params)
	{
		// Any other type value sends no request and returns null.
		String result = null;
		if(subscriptionType == SUBSCRIPTION_TYPE_DELETE)
		{
			result = deleteSubscription(youtubeId, accessToken);
		}
		else if(subscriptionType == SUBSCRIPTION_TYPE_ADD)
		{
			result = addSubscription(youtubeId, accessToken);
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		onResponseData(result);
		dismissLoadingDialog();
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		cancel(true);
		onPostExecute(null);
	}

	/**
	 * Reuses the dialog when its style matches, builds a new one when it differs, and does nothing
	 * while the activity is finishing.
	 */
	private void showLoadingDialog(int style)
	{
		if(!(((Activity) context).isFinishing()))
		{
			if(loadingDialog == null)
			{
				loadingDialog = new LoadingDialog(context, style, this);
			}
			else if(loadingDialog.getStyle() != style)
			{
				loadingDialog = new LoadingDialog(context, style, this);
			}

			if(!loadingDialog.isShowing())
			{
				loadingDialog.show();
			}
		}
	}

	private void showTransparentLoadingDialog()
	{
		showLoadingDialog(LoadingDialog.STYLE_TRANSPARENT);
	}

	private void dismissLoadingDialog()
	{
		// The reference is cleared even when the activity is finishing and dismiss is skipped.
		if(loadingDialog != null)
		{
			if(!(((Activity) context).isFinishing()))
			{
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		cancel(true);
		dialog.dismiss();
	}

	protected abstract void onResponseData(String result);

	private String addSubscription(String channelId, String accessToken)
	{
		String result = null;
		// JSON body naming the channel in snippet.resourceId.channelId; the id is inserted without
		// escaping.
		final String xmlData = "{ \"snippet\": {" + "  \"resourceId\": {" + "   \"channelId\":\"" + channelId + "\"" + "}" + "}" + "}";

		HttpClient client = new DefaultHttpClient();
		// The developer key comes from string resources, and the access token is sent as a query
		// parameter.
		HttpPost post = new HttpPost("https://www.googleapis.com/youtube/v3/subscriptions?part=snippet&key=" + context.getString(R.string.developer_key) + "&access_token=" + accessToken);

		post.setHeader("Content-type", "application/json");

		StringEntity seXmlData;
		try
		{
			// If the entity cannot be built, the request is still sent, without a body.
			seXmlData = new StringEntity(xmlData);
			post.setEntity(seXmlData);
		} catch(UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}

		try
		{
			// result is the raw response body; it stays null if the request throws.
			result = EntityUtils.toString(client.execute(post).getEntity());
			CNCronosLog.d("mcn", "addSubscribe : " + result);
		} catch(ClientProtocolException e)
		{
			e.printStackTrace();
		} catch(IOException e)
		{
			e.printStackTrace();
		} finally
		{
			// Each call creates its own client, so its connections are shut down here.
			client.getConnectionManager().shutdown();
		}

		return result;

	}

	private String deleteSubscription(String subscription_id, String accessToken)
	{
		String result = null;
		HttpClient client = new DefaultHttpClient();
		HttpDelete delete = new HttpDelete("https://www.googleapis.com/youtube/v3/subscriptions?key=" + context.getString(R.string.developer_key) + "&access_token=" + accessToken + "&id="
				+ subscription_id);

		delete.setHeader("Content-type", "application/json");

		try
		{
			HttpResponse response = client.execute(delete);
			// A 204 reply has no body, so it is reported as "200" and callers get a non-null
			// value; other replies with no body leave result null.
			if(response.getEntity() != null) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				if(response.getStatusLine().getStatusCode() == 204) {
					result = "200";
				}
			}
			CNCronosLog.d("mcn", "deleteSubscribe : " + result);
		} catch(ClientProtocolException e)
		{
			e.printStackTrace();
		} catch(IOException e)
		{
			e.printStackTrace();
		} finally
		{
			client.getConnectionManager().shutdown();
		}

		return result;
	}
}
