package com.cj.android.cronos.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import com.cj.android.cronos.http.CNHttpManager;
import com.cj.android.cronos.log.CNCronosLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 여러개의 비트맵을 로딩하는 클래스입니다.
 */
public class CNAsyncBitmapBatchDownloader {
	/**
	 * 다운로드 이벤트 리스너입니다.
	 */
	public interface CNAsyncBitmapBatchDownloaderEventListener{
		/**
		 * 하나의 이미지가 다운로드 완료되었을 때 호출된다.
		 * @param downloadedIndex 다운로드된 인덱스
		 * @param downloadedUrl 다운로드된 URI
		 * @param bitmap 다운로드된 이미지
		 */
		public void onImageDownloadCompleted(int downloadedIndex, String downloadedUrl, Bitmap bitmap);

		/**
		 * 모든 이미지가 다운로드 완료되었을 때 호출된다.
		 */
		public void onAllImageDownloadCompleted();
	}
	
	/**
	 * 내부적으로 사용하는 다운로드를 수행하는 클래스입니다.
	 */
    protected class ImageDownloadAsyncTask extends AsyncTask<String, Object, Integer>{

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Integer doInBackground(String... params){
            // 백그라운드로 수행할 작업을 정의한다.
            if(urls != null){
            	// The size is read once, so URLs added after the task starts are not fetched in
            	// this run.
            	int count = urls.size();
        		for(int i=0; i<count; i++){
        			String url = urls.get(i);
        			// Null entries, which the String[] overload can add, are skipped. i still
        			// advances, so a reported index always equals the position in the URL list.
        			if(url != null){
        				// 캐시를 먼저 확인하고, 없으면 다운로드합니다.
        				Bitmap bitmap = fileCache.getImage(url);
        				if(bitmap == null){
        					// Only cache misses go to the network. A failed download leaves bitmap
        					// null, and that null is still published.
        					bitmap = downloadBitmap(url);
        				}
        				// onProgressUpdate reads index, URL and bitmap from positions 0, 1 and 2,
        				// so this order must stay.
        				publishProgress(i, url, bitmap);
        			}
        		}
            }

            return 0;
        }

        @Override
        protected void onProgressUpdate(Object... values){
            if((values != null) && (values.length>2)){
            	Integer objInt = (Integer) values[0];
            	if(objInt != null){
            		if((imageViews != null) && (objInt < imageViews.size())){
            			// The view list is padded with nulls so that its positions match the URL list.
            			ImageView iv = imageViews.get(objInt);
                		if(iv != null){
                			BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), (Bitmap)values[2]);
                			iv.setImageDrawable(bitmapDrawable);
                		}
            		}
            		
            		if(listener != null){
            			listener.onImageDownloadCompleted(objInt, (String)values[1], (Bitmap)values[2]);
            		}
            	}else{
            		if(listener != null){
            			listener.onImageDownloadCompleted(-1, (String)values[1], (Bitmap)values[2]);
            		}
            	}
            }
        }

        @Override
        protected void onPostExecute(Integer resultCode){
        	// The listener runs before the auto-clear, so it can still read the URL list and
        	// getUrlCount().
        	if(listener != null){
        		listener.onAllImageDownloadCompleted();
        	}
        	
        	// Task를 종료합니다.
        	downloadTask = null;
        	
        	// 자동 클리어 플래그가 설정된 경우 다운로드 URL 목록을 삭제 합니다.
        	if(autoClear == true){
        		clearUrl();
        	}
        }

        @Override
        protected void onCancelled(){
        	
        }
    }
	
	
	/**
	 * 이미지 다운로드 타임아웃을 설정합니다(밀리초).
	 */
	private final int timeoutMillis = 10000;
	
	/**
	 * 컨텍스트.
	 */
	private Context context = null;
	
	/**
	 * 이미지 URL 저장소.
	 */
    private ArrayList<String> urls = null;
    
    /**
     * 넘겨받은 이미지 뷰 배열.
     */
    private ArrayList<ImageView> imageViews = null;
    
    /**
     * 다운로드 태스크.
     */
    private ImageDownloadAsyncTask  downloadTask = null;
	
	/**
	 * 이벤트 리스너.
	 */
	private CNAsyncBitmapBatchDownloaderEventListener listener = null;
    
    /**
     * 이미지 캐시 기능이 설정된 이미지 다운로더.
     */
    private CNImageFileCache fileCache = null;
    
    /**
     * 자동으로 다운로드 리스트를 클리어 하는 플래그.
     * 다운로드가 끝났을 때 자동으로 클리어 한다.
     */
    private boolean autoClear = false;
	
	/**
	 * 생성자.
	 * @param context 컨텍스트
	 * @param listener 리스너
	 * @param autoClear 다운로드가 끝난 뒤 다운로드 URL 목록을 자동으로 리셋한다.
	 */
	public CNAsyncBitmapBatchDownloader(Context context, CNAsyncBitmapBatchDownloaderEventListener listener, boolean autoClear){
		this.context = context;
		this.urls = new ArrayList<String>();
		this.fileCache = CNImageFileCache.getInstance(context);
		this.listener = listener;
		this.autoClear = autoClear;
	}

	/**
	 * 생성자.
	 * @param context 컨텍스트
	 * @param listener 리스너
	 */
	public CNAsyncBitmapBatchDownloader(Context context, CNAsyncBitmapBatchDownloaderEventListener listener){
		this(context, listener, false);
	}
	
	/**
	 * 다운로드할 이미지 URL을 추가합니다.
	 * @param url 다운로드할 이미지 URL
	 */
	public void addUrl(String url){
		if((url!=null) && (url.length()>0)){
			urls.add(url);
		}
	}
	
	/**
	 * 다운로드할 이미지 URL을 추가합니다.
	 * @param url 다운로드할 이미지 URL
	 * @param iv 다운로드된 이미지를 받을 이미지뷰
	 */
	public void addUrl(String url, ImageView iv){
		if((url!=null) && (url.length()>0) && (iv!=null)){
			urls.add(url);
			
			if(imageViews == null){
				imageViews = new ArrayList<ImageView>();
			}
			while(imageViews.size() < urls.size() - 1){
				imageViews.add(null);
			}
			imageViews.add(iv);
		}
	}

	/**
	 * 다운로드할 이미지 URL을 추가합니다.
	 * @param url 다운로드할 이미지 URL 목록
	 */
	public void addUrl(ArrayList<String> url){
		if(url != null){
			urls.addAll(url);
		}
	}

	/**
	 * 다운로드할 이미지 URL을 추가합니다.
	 * @param url 다운로드할 이미지 URL 목록
	 */
	public void addUrl(String[] url){
		if(url != null){
			for(String each : url){
				urls.add(each);
			}
		}
	}

	/**
	 * 다운로드 목록을 전부 삭제한다.
	 */
	public void clearUrl(){
		urls.clear();
		
		if(imageViews != null){
			imageViews.clear();
			imageViews = null;
		}
	}

	/**
	 * 설정된 URL 개수를 반환합니다.
	 */
	public int getUrlCount(){
		return urls.size();
	}
	
	/**
	 * 다운로드를 시작합니다.
	 */
	public void download(){
		// With no URLs nothing starts, and onAllImageDownloadCompleted is never called.
		if(urls.size() > 0){
			// A cancelled AsyncTask gets neither onProgressUpdate nor onPostExecute. The replaced
			// task therefore cannot report completion or null out the new downloadTask.
			if((downloadTask != null) && (downloadTask.isCancelled() == false)){
				downloadTask.cancel(true);
			}
			
			downloadTask = new ImageDownloadAsyncTask();
			downloadTask.execute();
		}
	}
	
	/**
	 * 다운로드 중인지 여부를 확인합니다.
	 */
	public boolean isRunning(){
		// True from download() until onPostExecute clears downloadTask. A cancelled task counts as
		// not running.
		if((downloadTask != null) && (downloadTask.isCancelled() == false)){
			return true;
		}
		
		return false;
	}
	
	/**
	 * HTTP downloads an URL as a bitmap and put it to the cache.
	 * @param url a valid URL.
	 * @return the bitmap at the given URL.
	 */
	Bitmap downloadBitmap(String url){
		Bitmap resultBitmap = null;
		
		// HttpURLConnection is used only from API 8 up and only when CNHttpManager enables it.
		// Otherwise the Apache client makes the request.
		if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) && (CNHttpManager.getInstance().isEnableUrlConnection() == true)){
			// API 8 이상이고 URLConnection 사용이 설정된 경우 HttpURLConnection을 사용한다.
			HttpURLConnection urlConn = null;
			InputStream inputStream = null;

			try {
				// HTML-escaped ampersands are unescaped only for the request. The cache key stays
				// the URL as given, matching the lookup in doInBackground.
				urlConn = (HttpURLConnection) (new URL(url.replaceAll("&amp;", "&"))).openConnection();
				urlConn.setDoOutput(false);
				urlConn.setDoInput(true);
				urlConn.setRequestMethod("GET");

				// The 10 second limit applies separately to connecting and to each read, not to
				// the whole transfer.
				urlConn.setConnectTimeout(timeoutMillis);
				urlConn.setReadTimeout(timeoutMillis);

				urlConn.connect();

				int statusCode = urlConn.getResponseCode();
				// Any status other than 200 yields null, which is published like any other
				// failure.
				if (statusCode != HttpStatus.SC_OK) {
					if(CNCronosLog.isDebugLevel() == true){
						CNCronosLog.e("ImageDownloader", "Error " + statusCode
								+ " while retrieving bitmap from " + url);
					}
					urlConn.disconnect();
					return null;
				}

				try{
					inputStream = urlConn.getInputStream();
					if (inputStream != null) {
						resultBitmap = BitmapFactory.decodeStream(new CNImageDownloader.SkippingInputStream(inputStream));

						// 이미지 캐시에 저장
						if(resultBitmap != null){
							fileCache.setImage(url, resultBitmap);
						}
					}
				}finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception e) {
						}
					}
					
					if (urlConn != null) {
						try {
							urlConn.disconnect();
						} catch (Exception e) {
						}
					}
				}
            }catch (Exception e) {
            	if(CNCronosLog.isDebugLevel() == true){
            		e.printStackTrace();
            	}
            	
            	if(urlConn != null){
            		urlConn.disconnect();
            	}
            	
            	return null;
	        }
		}else{
			HttpClient client = new DefaultHttpClient();
			HttpGet getRequest = null;
			
			try {
				getRequest = new HttpGet(url.replaceAll("&amp;", "&"));
				
				client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeoutMillis);
				client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, timeoutMillis);

				HttpResponse response = client.execute(getRequest);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != HttpStatus.SC_OK) {
					if(CNCronosLog.isDebugLevel() == true){
						CNCronosLog.e("CNAsyncBitmapBatchDownloader", "Error " + statusCode
								+ " while retrieving bitmap from " + url);
					}
					
					return null;
				}

				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					try {
						inputStream = entity.getContent();
						if (inputStream != null) {
							resultBitmap = BitmapFactory.decodeStream(new CNImageDownloader.SkippingInputStream(inputStream));

							// 이미지 캐시에 저장
							if(resultBitmap != null){
								fileCache.setImage(url, resultBitmap);
							}
						}
					}finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (Exception e) {
							}
						}

						// Consuming the rest of the entity frees the client connection even when
						// decoding stopped early.
						entity.consumeContent();
					}
				}
            }catch (Exception e) {
	            if(getRequest != null){
	            	// Aborting releases the connection after a failure partway through the
	            	// request.
	            	getRequest.abort();
	            }
	            
	            return null;
	        }finally {
	        	client.getConnectionManager().shutdown();
	        }
		}
			
		return resultBitmap;
	}
}
