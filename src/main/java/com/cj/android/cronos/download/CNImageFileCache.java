package com.cj.android.cronos.download;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.cj.android.cronos.log.CNCronosLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 다운로드한 이미지 파일을 저장하는 캐시.
 */
public class CNImageFileCache {
	/**
	 * 캐시 디렉토리 결과값 콜백. 
	 */
	public interface ClearCacheTaskCallback{
		/**
		 * 캐시 디렉토리 결과값이 전달됩니다.
		 * @param cancelled 작업이 취소되었는지 여부를 표시한다.
		 * @param deletedSize 삭제된 용량
		 */
		public void clearFinished(boolean cancelled, long deletedSize); 
	}
	
	/**
	 * 캐시를 비우는 작업을 하는 태스크 클래스.
	 */
	public static class ClearCacheTask extends AsyncTask<Void, Void, Long> implements DialogInterface.OnCancelListener{
		/**
		 * 로딩 메시지를 출력하는 프로그레스.
		 */
		private Dialog progressDialog = null;
		
		/**
		 * 컨텍스트.
		 */
		private Context context = null;
		
		/**
		 * 캐시 디렉토리 결과값 콜백.
		 */
		private ClearCacheTaskCallback callback = null;
		
		/**
		 * 이미지 파일 캐시 객체.
		 */
		private CNImageFileCache fileCache = null;
		
		/**
		 * 작업 취소 여부.
		 */
		private boolean cancelled = false;
		
		/**
		 * 생성자.
		 * @param context 컨텍스트
		 * @param callback 결과 콜백
		 * @param loadingDialog 로딩 대화상자 객체
		 */
		public ClearCacheTask(Context context, ClearCacheTaskCallback callback, Dialog loadingDialog){
			this.context = context;
			this.callback = callback;
			this.fileCache = CNImageFileCache.getInstance(context);
			this.progressDialog = loadingDialog;
		}
		
		/**
		 * 생성자.
		 * @param context 컨텍스트
		 * @param callback 결과 콜백
		 */
		public ClearCacheTask(Context context, ClearCacheTaskCallback callback){
			this(context, callback, null);
		}
		
		@Override
		protected void onPreExecute(){
			// 프로그레스 다이얼로그를 띄운다.
			if(progressDialog == null){
				// Only a dialog built here gets this task as its cancel listener. A supplied
				// dialog reaches onCancel only if the caller registers this task on it.
				ProgressDialog progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("Please wait...");
				progressDialog.setOnCancelListener(this);
				this.progressDialog = progressDialog;
			}
			
			// The context must be able to show a dialog, normally an Activity.
			progressDialog.show();
		}
		
		@Override
		protected Long doInBackground(Void... params) {
			// 캐시 디렉토리의 파일을 모두 삭제한다.
			return fileCache.clearCache();
		}
		
		@Override
		protected void onPostExecute(Long deletedSize){
			// 프로그레스 다이얼로그를 닫는다.
			try {
				// Dismiss errors are swallowed so that the callback below still runs.
				if((progressDialog != null) && (progressDialog.isShowing())){
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}
			
			// Fire Callback
			if(callback != null){
				try {
					// After a cancel, deletedSize covers only the files removed before the loop
					// saw the request.
					callback.clearFinished(cancelled, deletedSize);
				} catch (Exception e) {
					CNCronosLog.e("ImageFileCache ClearCacheTask.onPostExecute()", e);
				}
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// 프로그레스 다이얼로그를 닫는다.
			if((progressDialog != null) && (progressDialog.isShowing())){
				progressDialog.dismiss();
			}
			
			// 작업 캔슬
			if(this.fileCache != null){
				// Sets the flag that the clearCache loop checks before each file.
				fileCache.cancelClearCache();
			}
			this.cancelled = true;
		}
	}

	
	/**
	 * 캐시 디렉토리 결과값 콜백. 
	 */
	public interface MeasureCacheTaskCallback{
		/**
		 * 캐시 디렉토리 결과값이 전달됩니다.
		 * @param cancelled 작업이 취소되었는지 여부를 표시한다.
		 * @param size 용량
		 */
		public void measureFinished(boolean cancelled, long size); 
	}
	
	/**
	 * 캐시 용량을 측정하는 작업을 하는 태스크 클래스.
	 */
	public static class MeasureCacheTask extends AsyncTask<Void, Void, Long> implements DialogInterface.OnCancelListener{
		/**
		 * 로딩 메시지를 출력하는 프로그레스.
		 */
		private Dialog loadingDialog = null;
		
		/**
		 * 캐시 디렉토리 결과값 콜백.
		 */
		private MeasureCacheTaskCallback callback = null;
		
		/**
		 * 이미지 파일 캐시 객체.
		 */
		private CNImageFileCache fileCache = null;
		
		/**
		 * 작업 취소 여부.
		 */
		private boolean cancelled = false;
		
		/**
		 * 생성자.
		 * 커스텀 프로그레스 다이얼로그를 사용한다.
		 * @param context 컨텍스트
		 * @param callback 결과 콜백
		 * @param loadingDialog 로딩 대화상자 객체
		 */
		public MeasureCacheTask(Context context, MeasureCacheTaskCallback callback, Dialog loadingDialog){
			this.callback = callback;
			this.fileCache = CNImageFileCache.getInstance(context);
			this.loadingDialog = loadingDialog;
		}

		/**
		 * 생성자.
		 * @param context 컨텍스트
		 * @param callback 결과 콜백
		 */
		public MeasureCacheTask(Context context, MeasureCacheTaskCallback callback){
			this(context, callback, null);
		}
		
		@Override
		protected void onPreExecute(){
			// 커스텀 대화상자가 널이 아닌 경우는 대화상자를 띄운다.
			if(this.loadingDialog != null){
				// Unlike ClearCacheTask, no default dialog is made, so without one nothing is
				// shown.
				this.loadingDialog.show();
			}
		}
		
		@Override
		protected Long doInBackground(Void... params) {
			// 캐시 디렉토리 파일을 모두 가져와서 용량을 측정한다.
			return fileCache.length();
		}
		
		@Override
		protected void onPostExecute(Long size){
			// 로딩 다이얼로그를 닫는다.
			if((this.loadingDialog != null) && (this.loadingDialog.isShowing())){
				this.loadingDialog.dismiss();
			}
			
			// Fire Callback
			if(callback != null){
				try {
					callback.measureFinished(cancelled, size);
				} catch (Exception e) {
					CNCronosLog.e("ImageFileCache MeasureCacheTask.onPostExecute()", e);
				}
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// 다이얼로그를 닫는다.
			if((this.loadingDialog != null) && (this.loadingDialog.isShowing())){
				// Only the cancelled flag is set here. The measured size is still delivered,
				// together with cancelled true.
				this.loadingDialog.dismiss();
			}
			
			// 작업 캔슬
			this.cancelled = true;
		}
	}
	
	
	/**
	 * 이미지 파일 캐시 객체. 싱글톤.
	 */
	private static volatile CNImageFileCache instance = null;
	
	/**
	 * 캐시 디렉토리.
	 */
	private File cacheDir = null;
	/**
	 * This path lies below the external storage root. Both constructors replace this default
	 * before the directory is first prepared.
	 */
	public String CACHE_SUBDIR = "/cronos/cache";
	private int errorCount = 0;
	
	/**
	 * 캔슬 요청 여부.
	 */
	private volatile boolean cancelClearRequested = false;
	
	/**
	 * 캔슬 요청 여부.
	 */
	private volatile boolean cancelMeasureRequested = false;
	
	/**
	 * 내부 생성자.
	 * @param context 컨텍스트
	 */
	private CNImageFileCache(Context context){
		// set up cache folder
		CACHE_SUBDIR = "/Android/data/" + context.getPackageName() + "/cache";
		// By default the cache lives in /Android/data/<package>/cache under external storage.
		prepareCacheDir(context);
	}
	
	/**
	 * 내부 생성자.
	 * @param context 컨텍스트
	 * @param cacheDir 캐시 디렉토리
	 */
	private CNImageFileCache(Context context, String cacheDir){
		// set up cache folder
		CACHE_SUBDIR = cacheDir;
		prepareCacheDir(context);
	}
	
	/**
	 * 캐시할 디렉토리명을 설정합니다.
	 * @param cacheDir 캐시할 디렉토리명
	 */
	public void setCacheDir(String cacheDir){
		// Only the name changes here. cacheDir keeps the old directory until prepareCacheDir runs,
		// through the overload below or through getInstance while cacheDir is null.
		CACHE_SUBDIR = cacheDir;
	}
	
	/**
	 * 캐시할 디렉토리명을 설정합니다.
	 * @param context 컨텍스트
	 * @param cacheDir 캐시할 디렉토리명
	 */
	public void setCacheDir(Context context, String cacheDir){
		CACHE_SUBDIR = cacheDir;
		prepareCacheDir(context);
	}
	
	/**
	 * 캐시 디렉토리를 생성합니다.
	 * @param context 컨텍스트
	 */
	private File prepareCacheDir(Context context) {
		// A leading slash in CACHE_SUBDIR is still joined below the storage root.
		File tmp = new File(Environment.getExternalStorageDirectory(), CACHE_SUBDIR);
		if (!tmp.exists()) {
			tmp.mkdirs();
		}
		
		// cacheDir changes only when the directory really exists. If mkdirs fails, for example
		// with storage unmounted, the previous value (possibly null) is kept, and reads and writes
		// do nothing.
		if (tmp.exists()) {
			cacheDir = tmp;
		}
		
		if((CNCronosLog.isDebugLevel() == true) && (cacheDir != null)){
			CNCronosLog.d(cacheDir.getPath());
		}

		return cacheDir;
	}
	
	/**
	 * 이미지 파일 캐시 객체를 획득한다.
	 * @param context 컨텍스트
	 * @return 이미지 파일 캐시 객체
	 */
	public static CNImageFileCache getInstance(Context context){
		// 싱글톤 객체가 생성되지 않았으면 만든다.
		if(instance == null){
			synchronized (CNImageFileCache.class) {
				if(instance == null){
					// The first caller fixes the directory, and every later call reuses this
					// instance.
					instance = new CNImageFileCache(context);
				}
			}
		}
		
		// 캐시 디렉토리가 없을 경우 다시 설정을 시도한다.
		if(instance.cacheDir == null){
			synchronized (CNImageFileCache.class) {
				if(instance.cacheDir == null){
					// This retry happens on every call while cacheDir is null, so a cache disabled
					// by setImage comes back on the next getInstance.
					instance.prepareCacheDir(context);
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * 이미지 파일 캐시 객체를 획득한다.
	 * @param context 컨텍스트
	 * @param cacheDir 캐시 디렉토리
	 * @return 이미지 파일 캐시 객체
	 */
	public static CNImageFileCache getInstance(Context context, String cacheDir){
		// 싱글톤 객체가 생성되지 않았으면 만든다.
		if(instance == null){
			synchronized (CNImageFileCache.class) {
				if(instance == null){
					// The cacheDir argument is ignored once an instance already exists.
					instance = new CNImageFileCache(context, cacheDir);
				}
			}
		}
		
		// 캐시 디렉토리가 없을 경우 다시 설정을 시도한다.
		if(instance.cacheDir == null){
			synchronized (CNImageFileCache.class) {
				if(instance.cacheDir == null){
					instance.prepareCacheDir(context);
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * 싱글톤 객체를 제거합니다.
	 */
	public static void purgeInstance(){
		// 싱글톤 객체를 제거한다.
		if(instance != null){
			synchronized (CNImageFileCache.class) {
				// The next getInstance builds a fresh instance with the default directory. Holders
				// of the old object keep using it.
				instance = null;
			}
		}
	}
	
	/**
	 * URL을 통해 파일명을 생성한다. 
	 * @param url URL 주소
	 * @return 파일명
	 */
	public static String getFilename(String url){
		// Only the hash is used, so URLs with equal hashCode share one file. Example: "ab" hashes
		// to 97*31+98 = 3105 and is stored as "3105". Negative hashes keep their minus sign.
		int filenameHash = url.hashCode();
		StringBuilder filenameBuilder = new StringBuilder();
		filenameBuilder.append(filenameHash);
		
		return filenameBuilder.toString();
	}

	/**
	 * URL을 통해 임시 파일명을 생성한다. 
	 * @param url URL 주소
	 * @return 파일명
	 */
	public static String getTmpFilename(String url){
		// Example: "3105.tmp". setImage writes here first and renames afterwards.
		return getFilename(url) + ".tmp";
	}
	
	/**
	 * 이미지를 얻는다.
	 * @param url URL
	 * @return 이미지
	 */
	public Bitmap getImage(String url){
		Bitmap bitmap = null;
		if((cacheDir != null) && (url != null)){
			File f = new File(cacheDir, getFilename(url));
			if(f.exists()){
				try {
					// An unreadable or partial file decodes to null rather than throwing.
					bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
				} catch (Exception e) {
					CNCronosLog.e("ImageFileCache", e);
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 오래된 이미지인지 체크하는 메써드.
	 * @param url URL
	 * @param upDateTimestamp 서버 업데이트 날짜
	 * @return boolean 오래된 이미지이면 <code>true</code>
	 *              최신 이미지이면 <code>false</code>
	 */
	public boolean isCacheOldImage(String url, long upDateTimestamp){
		// Returns true when the cache is off or url is null, and false when no file is cached.
		// When the file is older than upDateTimestamp, it is deleted and true is returned.
		boolean ret = true;
		if((cacheDir != null) && (url != null)){
			ret = false;
			File f = new File(cacheDir, getFilename(url));
			if(f.exists()){
				try {
					if(CNCronosLog.isDebugLevel() == true){
						CNCronosLog.d("Cronos", "File... modifyDateTimestamp... " + f.lastModified());
						CNCronosLog.d("Cronos", "Server... upDateTimestamp..... " + upDateTimestamp);
					}
					// Both values are milliseconds since the epoch, the unit File.lastModified
					// uses.
					if(f.lastModified() < upDateTimestamp){
						f.delete();
						ret = true;
					}else{
						ret = false;
					}
				} catch (Exception e) {
					CNCronosLog.e("ImageFileCache", e);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * 다운로드 받은 이미지를 캐시에 저장한다.
	 * @param url 이미지 URL
	 * @param bmp 비트맵 객체
	 */
	public void setImage(String url, Bitmap bmp){
		if((cacheDir != null) && (url != null) && (bmp != null)){
			File tmpFile = new File(cacheDir, getTmpFilename(url));
			File saveFile = new File(cacheDir, getFilename(url));
			
			FileOutputStream out = null;
			boolean saved = false;
                try{
                    // Writing to a .tmp name and renaming afterwards keeps getImage from decoding
                    // a half-written file.
                    out = new FileOutputStream(tmpFile);
                    // Only URLs ending exactly in .png or .PNG are kept as PNG, which preserves
                    // transparency. Anything else, including .Png or a query string after the
                    // extension, is stored as JPEG at quality 100.
                    if((url.length() > 4)&&(url.substring(url.length()-4, url.length()).equals(".png") || url.substring(url.length()-4, url.length()).equals(".PNG"))){
                    	// PNG 확장자이면 PNG 포맷으로 압축한다.
                    	saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }else{
                    	saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                }catch (FileNotFoundException e) {
                	CNCronosLog.e("ImageFileCache", "setImage() " + e.getMessage());
                	errorCount++;
                	// Only missing-file errors are counted. The 21st one disables the cache by
                	// nulling cacheDir and resets the counter.
                	if(errorCount > 20){
                		// 오류가 20번을 넘으면 캐시를 비활성화시킨다.
                		errorCount = 0;
                		cacheDir = null;
                		CNCronosLog.e("ImageFileCache", new String("Cache was been disabled"));
                	}
	            } catch (Exception e) {
					CNCronosLog.e("ImageFileCache   " + e.getMessage());
	            } finally {
	                if (out != null){
	                	try{
	                		out.close();
	                	}catch(Exception e){
	                	}
	                }
	            }

                // 임시로 저장한 파일을 다시 이미지 파일 이름으로 바꾼다.
                if(saved){
                	tmpFile.renameTo(saveFile);
                }
		}
	}
	
	/**
	 * @return 캐시 디렉토리
	 */
    public File getCacheDir(){
		return cacheDir;
	}
    
    /**
     * 캐시 디렉토리 정리를 취소합니다.
     */
    public void cancelClearCache(){
    	cancelClearRequested = true;
    }
    
	/**
	 * 캐시 디렉토리를 정리한다. - 저장된 모든 이미지들을 삭제한다.
	 * @return 삭제된 용량
	 */
	public long clearCache() {
		// 캐시 디렉토리가 없으면 리턴한다.
		if((cacheDir != null) && (cacheDir.exists())){
			// The flag is reset at the start, so a cancel issued before this call has no effect.
			cancelClearRequested = false;
			
			long deletedSize = 0;
			File[] fileList = cacheDir.listFiles();
			
			// 동시에 여러 스레드에서 접근해도 캐시 디렉토리를 한번에 불러와서 순차적으로 삭제할 수 있도록 한다.
			synchronized(CNImageFileCache.class){
				// This is the same class lock getInstance uses, so overlapping clears delete one
				// at a time.
				int fileCount = fileList.length;
				for(int i=0; i<fileCount; i++){
					// 사용자가 삭제를 중지한 경우 삭제를 멈춘다.
					if(cancelClearRequested == true){
						break;
					}
					
					// The length is read before deletion, because a deleted file reports 0.
					deletedSize += fileList[i].length();
					fileList[i].delete();
				}
			}
			
			return deletedSize;
		}
		
    	// -1 tells callers there is no cache directory, as opposed to 0 bytes deleted.
    	return -1;
	}

	/**
	 * 캐시 디렉토리 용량 측정을 취소합니다.
	 */
    public void cancelMeasureCache(){
    	cancelMeasureRequested = true;
    }

    /**
     * 캐시 디렉토리의 용량을 반환합니다.
     * 혹시 캐시 디렉토리가 너무 크다면 이 함수를 호출할 때 CNImageFileCache.MeasureCacheTask 객체를 사용해야 합니다.
     * @return 캐시 디렉토리의 용량
     */
	public long length(){
		return length(-1);
	}

	/**
	 * 캐시 디렉토리의 용량을 반환합니다.
	 * 혹시 캐시 디렉토리가 너무 크다면 이 함수를 호출할 때 CNImageFileCache.MeasureCacheTask 객체를 사용해야 합니다.
	 * @param maxCheckSize 최대 체크할 용량 -1일때는 모두 체크한다.
	 * @return 캐시 디렉토리의 용량
	 */
	public long length(int maxCheckSize){
		// 캐시 디렉토리가 없으면 리턴한다.
		if((cacheDir != null) && (cacheDir.exists())){
			// The flag is reset at the start, so only a cancel issued during this loop stops it.
			cancelMeasureRequested = false;
			
			long usedSize = 0;
			File[] fileList = cacheDir.listFiles();
			int fileCount = fileList.length;
			for(int i=0; i<fileCount; i++){
				// 사용자가 측정을 중지한 경우 멈춘다.
				if(cancelMeasureRequested == true){
					break;
				}
				
				usedSize += fileList[i].length();
				
				// Example: files of 300 and 500 bytes with maxCheckSize 600 reach 800 after the
				// second file, so 600 is returned and the rest are skipped. A value of -1 sums
				// every file.
				if(maxCheckSize > -1){
					// 최대 체크 사이즈가 설정된 경우는 체크가 끝나면 남은 파일 검사는 하지 않는다.
					if(usedSize > maxCheckSize){
						usedSize = maxCheckSize;
						break;
					}
				}
			}
			
			return usedSize;
		}
		
		return -1;
	}
}
