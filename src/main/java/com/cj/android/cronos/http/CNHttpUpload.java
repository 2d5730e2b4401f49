/*
 * Sends multipart/form-data POST requests over HttpURLConnection and wraps the status code and
 * body in a SimpleHttpResponse, returning null whenever a step fails. The four upload methods
 * share one order of steps: configure the connection, copy caller headers, set a Content-Type that
 * carries a fresh boundary, connect, write each map entry as a part, write the closing boundary,
 * then read the reply through readStreamBytes. File values are sent either as a resized,
 * optionally rotated JPEG or as raw bytes streamed from disk, and any other value is sent as its
 * toString text. A null postParameters map sends a POST with an empty body. One shared instance
 * comes from getInstance, and its cancelled flag, set by cancelUpload, is read only by
 * fileUploadEx.
 */
package com.cj.android.cronos.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.net.Uri;

import com.cj.android.cronos.log.CNCronosLog;
import com.cj.android.cronos.utils.CNImageUtility;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.apache.http.util.ByteArrayBuffer;

public class CNHttpUpload  {

	public static final int SERVER_RESPONSE_ERROR_OK = 200;
	/**
	 * Created eagerly when the class loads, so getInstance normally returns it without entering
	 * the lock.
	 */
	private static volatile CNHttpUpload instance = new CNHttpUpload();
	public static final int FILE_BUFFER_SIZE		= 1024; 
	public static final int MAX_BUFFER_SIZE 		= 1024 * 64;
	public static final int READ_BUFFER_SIZE		= 1024;
	public static final int HOMEPYURL				= 1;	
	public static final int BLOGURL					= 2;
	/**
	 * Chunk size for copying file or image bytes into the request, and the chunk length
	 * fileUploadEx passes to setChunkedStreamingMode.
	 */
	private int bufferSize = 1024; 
	/**
	 * JPEG quality on Bitmap.compress's 0 to 100 scale, used only by the rotating fileUpload.
	 */
	private int jpegQuality = 90;
	private String lineEnd = "\r\n"; 
    private String boundaryDashes = "--";    
    /**
     * Written by cancelUpload and polled by fileUploadEx. Volatile so a cancel from another thread
     * is seen inside the copy loop. fileUploadEx resets it to false at the checkpoints where it
     * gives up.
     */
    private volatile boolean cancelled = false;	
	
	/**
	 * Double-checked lazy creation, falling back to the lock only when the field is null, and
	 * holding the lock on CNHttpManager.class rather than this class.
	 */
	public static CNHttpUpload getInstance(){
		if(instance == null) {
			synchronized(CNHttpManager.class) {
				if(instance == null) {
					instance = new CNHttpUpload();
				}
			}
		}
		return instance;
	}

	/**
	 * Uploads each File value as a JPEG re-encoded from a resized bitmap, turned by rotation
	 * degrees when non-zero. width sets the resize target and falls back to 800 when zero or
	 * negative. The response is read only if the request was fully written.
	 */
	public CNHttpResponse.SimpleHttpResponse fileUpload(Context ctx, String strUrl, Map<String, String> headerValues, Map<String, Object> postParameters, int rotation, int width)
	{
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL( strUrl );
			conn = (HttpURLConnection)url.openConnection( );
			conn.setDoOutput( true );
			conn.setDoInput( true );
			conn.setUseCaches( false );
			conn.setRequestMethod( "POST" );
			// Both limits are 60000 ms, so a stalled connect or read fails after one minute and
			// ends in a null result.
			conn.setConnectTimeout( 60000 );
			conn.setReadTimeout( 60000 );			
		}
		catch( Exception e )
		{
			CNCronosLog.e("CNHttpUpload", e.getMessage(), e );
			e.printStackTrace();
			if(conn != null)
				conn.disconnect();
			return null;
		}

		// Caller headers must be copied before connect, because request properties can't be
		// changed once connected. The Content-Type set below replaces any caller value for that
		// key.
		if( headerValues != null )
		{
			Iterator<String> it = headerValues.keySet( ).iterator( );
			String key = null;
			String value = null;
			while( it.hasNext( ) )
			{
				key = it.next( );
				value = headerValues.get( key );
				conn.setRequestProperty(key, value);
			}
		}

		if(postParameters != null)
		{
			DataOutputStream dataos = null;

			try
			{
				// The boundary is made unique per request from the current millisecond count. For
				// example, 12345 ms gives "__boundary_12345__", and each part then opens with
				// "--__boundary_12345__" followed by CRLF.
				String boundary = "__boundary_" + Calendar.getInstance().getTimeInMillis() + "__";

				conn.setRequestProperty( "Content-Type", "multipart/form-data;boundary=" + boundary );

				conn.connect( );

				dataos = new DataOutputStream( conn.getOutputStream( ) );

				Iterator<String> it = postParameters.keySet( ).iterator( );
				String key = null;
				Object param = null;

				while( it.hasNext( ) )
				{
					key = it.next( );
					param = postParameters.get(key);

					dataos.writeBytes( boundaryDashes + boundary + lineEnd );
					// The match is on the exact class, so a subclass of File takes the text branch
					// and is sent as its toString.
					Class<?> cls = param.getClass( );
					if( File.class == cls )
					{
						File file = (File)param;
						
						dataos.writeBytes( "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName( ) + "\"" + lineEnd );
						dataos.writeBytes( "Content-Type: image/pjpeg"  + lineEnd );
						dataos.writeBytes( lineEnd );

						// The image is decoded from the file's Uri at the requested width instead
						// of sending the original bytes.
						Bitmap bitmap = CNImageUtility.getResizedImageData(ctx, Uri.fromFile(file), width > 0 ? width : 800);
						Bitmap rotatedBitmap = null;

						// rotatedBitmap is filled only here, and the compress step below uses the
						// same rotation test to choose it, so the two checks must stay in step.
						if(rotation != 0)
						{
							Matrix matrix = new Matrix();
							matrix.postRotate(rotation);
							rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						}

						// The JPEG is encoded fully in memory before any of it is written. The
						// bitmap that was encoded is recycled straight after, so it can't be used
						// again.
						ByteArrayOutputStream bos = new ByteArrayOutputStream( );
						if(rotation != 0)
						{
							rotatedBitmap.compress( CompressFormat.JPEG, jpegQuality, bos );
							rotatedBitmap.recycle( );
						}
						else
						{
							bitmap.compress( CompressFormat.JPEG, jpegQuality, bos );
							bitmap.recycle( );
						}
						
						ByteArrayInputStream bis = new ByteArrayInputStream( bos.toByteArray( ) );

						// Copies the in-memory JPEG to the request in bufferSize chunks. For
						// example, a 2500-byte image goes out as 1024, 1024 and then 452 bytes.
						byte[] buff = new byte[bufferSize];
						int i = 0;
						
						while( ( i = bis.read( buff ) ) != -1 )
							dataos.write( buff, 0, i );
						bos.close( );
						bis.close( );
					}
					else
					{
						// DataOutputStream.writeBytes keeps only the low eight bits of each char,
						// so the text is sent one byte per character.
						dataos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd+ lineEnd );
						dataos.writeBytes( param.toString( ) );
					}
					// The CRLF ends the part body, so the next delimiter starts on its own line.
					dataos.writeBytes( lineEnd );
				}
				// The closing delimiter has dashes on both sides, which tells the server no more
				// parts follow.
				dataos.writeBytes( boundaryDashes + boundary + boundaryDashes + lineEnd );

				dataos.flush( );
				dataos.close( );
			}
			catch( Exception e )
			{
				// Any failure while writing ends here, including a null map value, because
				// param.getClass() throws on null. The connection is dropped and no response is
				// read.
				if(CNCronosLog.isErrorLevel())
					CNCronosLog.e("CNHttpUpload", e.getMessage(), e );
				conn.disconnect();
				return null;
			}
			finally
			{
				if( dataos != null )
				{
					try
					{
						dataos.close( );
					}
					catch( IOException e )
					{
						e.printStackTrace( );
					}
				}
				dataos = null;
			}
		}
		else
		{
			// With no parameters, the output stream is opened and closed at once, so the POST goes
			// out with an empty body.
			DataOutputStream dataos = null;
			try
			{
				dataos = new DataOutputStream( conn.getOutputStream( ) );
				dataos.flush( );
				dataos.close( );
			}
			catch( Exception e )
			{
				if(CNCronosLog.isErrorLevel())
				{
					CNCronosLog.e("CNHttpUpload", e.getMessage(), e );
					e.printStackTrace();
				}
				conn.disconnect();
				return null;
			}
			dataos = null;
		}

		InputStream is = null;
		try
		{
			// getResponseCode blocks until the server replies. HttpURLConnection's getInputStream
			// throws for error statuses, so those replies land in the catch instead of becoming a
			// response object.
			int respcode = conn.getResponseCode( );
			is = conn.getInputStream( );
			// readStreamBytes returns null on a read error, and that null is passed on as the
			// body.
			byte[] respbody = readStreamBytes(is);
			if(CNCronosLog.isDebugLevel()){
				CNCronosLog.d("CNHttpUpload", "Uploading Image respcode" + respcode);
			}
			if(CNCronosLog.isDebugLevel() && respbody != null){
				String respbody_ = new String(respbody);
				CNCronosLog.d("CNHttpUpload", "Uploading Image responseBody" + respbody_);
			}
			is.close( );

			// SimpleHttpResponse is an inner class, so it is built on the shared CNHttpResponse
			// instance.
			return CNHttpResponse.getInstance().new SimpleHttpResponse( respcode, respbody );
		}
		catch( Exception e )
		{
			if(CNCronosLog.isErrorLevel())
			{
				CNCronosLog.e("CNHttpUpload", e.getMessage(), e );
				e.printStackTrace();
			}
			// Every path through this catch ends in null after the finally block disconnects. The
			// status is checked only to return early when there is no valid HTTP reply (-1).
			try
			{
				int respcode = conn.getResponseCode( );
				if( respcode == -1) 
					return null;
			}
			catch( IOException e1 )
			{
				if(CNCronosLog.isErrorLevel())
				{
					CNCronosLog.e("CNHttpUpload", e1.toString( ) );
					e.printStackTrace();
				}
				return null;
			}
		}
		finally
		{
			if( is != null )
			{
				try
				{
					is.close( );
				}
				catch( IOException e )
				{
					e.printStackTrace( );
				}
			}
			is = null;
			// Disconnects on success and on failure alike, so the connection never outlives the
			// call.
			if(conn != null)
				conn.disconnect( );
		}
		return null;
	}
	
	/**
	    * Reads all bytes of the input stream, dropping a leading UTF-8 byte order mark.
	    * @param is input stream
	    * @return bytes read, or null on error
	    */
	private byte[] readStreamBytes(InputStream is) {
        // Gathers the whole stream in a growable buffer that starts at 64 KB. For example, a body
        // whose first bytes are EF BB BF 7B has its first read trimmed from offset 3, so the
        // result begins with 7B.
        try {
            ByteArrayBuffer buff = new ByteArrayBuffer(MAX_BUFFER_SIZE);        
            byte[] buffer = new byte[READ_BUFFER_SIZE];
            int readlen = 0;
            int offset;

            // The loop stops once read returns 0 or -1. The mark is checked only in the first
            // chunk, so it is not removed if that read returns fewer than 3 bytes.
            for (boolean first = true;
                (readlen = is.read(buffer, 0, READ_BUFFER_SIZE)) > 0;
                first = false) {
                offset = 0;
                // skip the UTF-8 BOM at the start of the stream
                if (first && readlen >= 3 
                		&& (buffer[0] & 0xff) == 0xef 
                		&& (buffer[1] & 0xff) == 0xbb 
                		&& (buffer[2] & 0xff) == 0xbf) {
                    offset = 3;
                    readlen -= 3;
                }
                buff.append(buffer, offset, readlen);
            }

            // The result is a copy of exactly the bytes appended. An empty stream gives an empty
            // array, not null.
            return buff.toByteArray();
        } catch (Exception e) {
        	if(CNCronosLog.isErrorLevel())
        		CNCronosLog.e("HttpUtility.readBytesFromInputStream", e.toString() );
        }

        return null;
    }
	
	/**
	 * Writes a multipart header line and echoes it to the debug log.
	 */
	private void writeString(DataOutputStream os, String msg) throws IOException{
		os.writeBytes(msg);
		if(CNCronosLog.isDebugLevel())
		{
			CNCronosLog.d( msg );
		}
	}

	/**
	 * Writes the raw bytes of a text part and logs them decoded with the platform charset at debug
	 * level.
	 */
	private void writeBytes(DataOutputStream os, byte[] buff) throws IOException{
		os.write(buff);
		if(CNCronosLog.isDebugLevel())
		{
			CNCronosLog.d( new String(buff));
		}
	}
	
	/**
	 * Streams each existing File from disk unchanged as application/octet-stream and sends other
	 * values as UTF-8 text parts. Null map values are skipped instead of failing the request.
	 */
	public CNHttpResponse.SimpleHttpResponse fileUpload(Context ctx, String strUrl, Map<String, String> headerValues, Map<String, Object> postParameters)
	{
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL( strUrl );
			conn = (HttpURLConnection)url.openConnection( );
			conn.setDoOutput( true );
			conn.setDoInput( true );
			conn.setUseCaches( false );
			conn.setRequestMethod( "POST" );
			conn.setRequestProperty( "Connection", "Keep-Alive" );
			conn.setConnectTimeout( 60000 );
			conn.setReadTimeout( 60000 );			
		}
		catch( Exception e )
		{
			CNCronosLog.e("CNHttpUpload", e.getMessage(), e );
			e.printStackTrace();
			if( conn != null )
				conn.disconnect( );
			return null;
		}

		if( headerValues != null )
		{
			Iterator<String> it = headerValues.keySet( ).iterator( );
			String key = null;
			String value = null;
			while( it.hasNext( ) )
			{
				key = it.next( );
				value = headerValues.get( key );
				conn.setRequestProperty(key, value);
			}
		}

		if( postParameters != null )
		{
			DataOutputStream dataos = null;
			BufferedInputStream bufferedis = null;
			try
			{
				String boundary = "__boundary_" + Calendar.getInstance().getTimeInMillis() + "__";

				conn.setRequestProperty( "Content-Type",
						"multipart/form-data;boundary=" + boundary );
				conn.connect( );

				dataos = new DataOutputStream( conn.getOutputStream( ) );

				Iterator<String> it = postParameters.keySet( ).iterator( );
				String key = null;
				Object param = null;

				while( it.hasNext( ) )
				{
					key = it.next( );
					param = postParameters.get( key );

					// A null value writes no delimiter, so it leaves no part at all.
					if( param != null )
					{
						writeString(dataos, boundaryDashes + boundary + "\r\n");
						Class<?> cls = param.getClass( );
						if( File.class == cls )
						{
							File file = (File)param;
							// A file that doesn't exist still sends a part, with an empty filename
							// and no body bytes.
							if( file.exists( ) )
							{
								writeString(dataos,  "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName( ) + "\"" + lineEnd);
								writeString(dataos,  "Content-Type: application/octet-stream"+lineEnd);
								writeString(dataos,  lineEnd);
								
								// The file is copied straight from disk in bufferSize chunks, so
								// its size doesn't affect memory use. The stream is nulled after
								// closing so the finally block doesn't close it twice.
								bufferedis = new BufferedInputStream( new FileInputStream( file ) );

								byte[] buff = new byte[bufferSize];
								int i = 0;

								while( ( i = bufferedis.read( buff ) ) != -1 ) 
									dataos.write( buff, 0, i );

								bufferedis.close( );
								bufferedis = null;
							}
							else
							{
								writeString(dataos,  "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"\"" + lineEnd);
								writeString(dataos,  "Content-Type: application/octet-stream"+lineEnd);
								writeString(dataos,  lineEnd);
							}
						}
						else
						{
							// Unlike the rotating upload, the text is encoded to UTF-8 bytes and
							// the part declares that charset, so characters beyond one byte arrive
							// intact.
							writeString(dataos,  "Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
							writeString(dataos,  "Content-Type: text/plain; charset=UTF-8"+lineEnd);
							writeString(dataos,  lineEnd);
							writeBytes( dataos, param.toString( ).getBytes( "UTF-8" ) );
						}
						writeString(dataos,  lineEnd);
					}
				}
				writeString(dataos,  boundaryDashes + boundary + boundaryDashes + lineEnd);

				dataos.flush( );
				dataos.close( );
			}
			catch( Exception e )
			{
				if(CNCronosLog.isErrorLevel())
					CNCronosLog.e("CNHttpUpload", e.getMessage(), e );
				conn.disconnect();
				return null;
			}
			finally
			{
				// This finally block closes the file stream only if a failure left it open
				// mid-copy.
				if( bufferedis != null )
				{
					try
					{
						bufferedis.close( );
					}
					catch( IOException e )
					{
						e.printStackTrace( );
					}
				}
				if( dataos != null )
				{
					try
					{
						dataos.close( );
					}
					catch( IOException e )
					{
						e.printStackTrace( );
					}
				}
				dataos = null;
			}
		}
		else
		{
			DataOutputStream dataos = null;
			try
			{
				dataos = new DataOutputStream( conn.getOutputStream( ) );
				dataos.flush( );
				dataos.close( );
			}
			catch( Exception e )
			{
				if(CNCronosLog.isErrorLevel())
					CNCronosLog.e("CNHttpUpload", e.getMessage(), e );
				conn.disconnect();
				return null;
			}
			dataos = null;
		}

		InputStream is = null;
		try
		{
			int respcode = conn.getResponseCode( );
			is = conn.getInputStream( );
			byte[] respbody = readStreamBytes(is);
			is.close( );
			// requireNonNull makes a missing CNHttpResponse instance throw here. The catch below
			// then turns that into a null result.
			return Objects.requireNonNull(CNHttpResponse.getInstance()).new SimpleHttpResponse( respcode, respbody );
		}
		catch( Exception e )
		{
			if(CNCronosLog.isErrorLevel())
				CNCronosLog.e("CNHttpUpload", e.getMessage(), e );
			try
			{
				int respcode = conn.getResponseCode( );
				if( respcode == -1) 
					return null;
			}
			catch( IOException e1 )
			{
				if(CNCronosLog.isErrorLevel())
					CNCronosLog.e("CNHttpUpload", e1.toString( ) );
				return null;
			}
		}
		finally
		{
			if( is != null )
			{
				try
				{
					is.close( );
				}
				catch( IOException e )
				{
					e.printStackTrace( );
				}
			}
			is = null;
			// Disconnects whether the response was read or not.
			conn.disconnect( );
		}
		return null;
	}
	
	
	/**
	 * Same flow as the four-argument fileUpload, except that file parts, present or missing, are
	 * labelled image/pjpeg. The file bytes are still sent unchanged.
	 */
	public CNHttpResponse.SimpleHttpResponse cloneFileUploadImage(Context ctx, String strUrl, Map<String, String> headerValues, Map<String, Object> postParameters)
	{
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL( strUrl );
			conn = (HttpURLConnection)url.openConnection( );
			conn.setDoOutput( true );
			conn.setDoInput( true );
			conn.setUseCaches( false );
			conn.setRequestMethod( "POST" );
			conn.setRequestProperty( "Connection", "Keep-Alive" );
			conn.setConnectTimeout( 60000 );
			conn.setReadTimeout( 60000 );			
		}
		catch( Exception e )
		{
			CNCronosLog.e("CNHttpUpload", e.getMessage(), e );
			e.printStackTrace();
			if( conn != null )
				conn.disconnect( );
			return null;
		}

		if( headerValues != null )
		{
			Iterator<String> it = headerValues.keySet( ).iterator( );
			String key = null;
			String value = null;
			while( it.hasNext( ) )
			{
				key = it.next( );
				value = headerValues.get( key );
				conn.setRequestProperty(key, value);
			}
		}

		if( postParameters != null )
		{
			DataOutputStream dataos = null;
			BufferedInputStream bufferedis = null;
			try
			{
				String boundary = "__boundary_" + Calendar.getInstance().getTimeInMillis() + "__";

				conn.setRequestProperty( "Content-Type",
						new StringBuilder("multipart/form-data;boundary=").append(boundary).toString());
				conn.connect( );

				dataos = new DataOutputStream( conn.getOutputStream( ) );

				Iterator<String> it = postParameters.keySet( ).iterator( );
				String key = null;
				Object param = null;

				while( it.hasNext( ) )
				{
					key = it.next( );
					param = postParameters.get( key );

					if( param != null )
					{
						writeString(dataos, new StringBuilder( boundaryDashes ).append(boundary).append("\r\n").toString());
						Class<?> cls = param.getClass( );
						if( File.class == cls )
						{
							File file = (File)param;
							if( file.exists( ) )
							{
								writeString(dataos,  new StringBuilder( "Content-Disposition: form-data; name=\"" ).append(key).append("\"; filename=\"").append(file.getName()).append("\"").append(lineEnd).toString());
								writeString(dataos,  "Content-Type: image/pjpeg"+lineEnd);
								writeString(dataos,  lineEnd);
								
								bufferedis = new BufferedInputStream( new FileInputStream( file ) );

								byte[] buff = new byte[bufferSize];
								int i = 0;

								while( ( i = bufferedis.read( buff ) ) != -1 ) 
									dataos.write( buff, 0, i );

								bufferedis.close( );
								bufferedis = null;
							}
							else
							{
								writeString(dataos,  "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"\"" + lineEnd);
								writeString(dataos,  "Content-Type: image/pjpeg"+lineEnd);
								writeString(dataos,  lineEnd);
							}
						}
						else
						{
							writeString(dataos,  "Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
							writeString(dataos,  "Content-Type: text/plain; charset=UTF-8"+lineEnd);
							writeString(dataos,  lineEnd);
							writeBytes( dataos, param.toString( ).getBytes( "UTF-8" ) );
						}
						writeString(dataos,  lineEnd);
					}
				}
				writeString(dataos,  new StringBuilder( boundaryDashes ).append(boundary).append(boundaryDashes).append(lineEnd).toString());

				dataos.flush( );
				dataos.close( );
			}
			catch( Exception e )
			{
				if(CNCronosLog.isErrorLevel())
					CNCronosLog.e("CNHttpUpload", e.getMessage(), e );
				conn.disconnect();
				return null;
			}
			finally
			{
				if( bufferedis != null )
				{
					try
					{
						bufferedis.close( );
					}
					catch( IOException e )
					{
						e.printStackTrace( );
					}
				}
				if( dataos != null )
				{
					try
					{
						dataos.close( );
					}
					catch( IOException e )
					{
						e.printStackTrace( );
					}
				}
				dataos = null;
			}
		}
		else
		{
			DataOutputStream dataos = null;
			try
			{
				dataos = new DataOutputStream( conn.getOutputStream( ) );
				dataos.flush( );
				dataos.close( );
			}
			catch( Exception e )
			{
				if(CNCronosLog.isErrorLevel())
					CNCronosLog.e("CNHttpUpload", e.getMessage(), e );
				conn.disconnect();
				return null;
			}
			dataos = null;
		}

		InputStream is = null;
		try
		{
			int respcode = conn.getResponseCode( );
			is = conn.getInputStream( );
			byte[] respbody = readStreamBytes(is);
			is.close( );
			return Objects.requireNonNull(CNHttpResponse.getInstance()).new SimpleHttpResponse( respcode, respbody );
		}
		catch( Exception e )
		{
			if(CNCronosLog.isErrorLevel())
				CNCronosLog.e("CNHttpUpload", e.getMessage(), e );
			try
			{
				int respcode = conn.getResponseCode( );
				if( respcode == -1) 
					return null;
			}
			catch( IOException e1 )
			{
				if(CNCronosLog.isErrorLevel())
					CNCronosLog.e("CNHttpUpload", e1.toString( ) );
				return null;
			}
		}
		finally
		{
			if( is != null )
			{
				try
				{
					is.close( );
				}
				catch( IOException e )
				{
					e.printStackTrace( );
				}
			}
			is = null;
			conn.disconnect( );
		}
		return null;
	}
	
	/**
	 * Callbacks fileUploadEx makes on the caller's thread, in order: connecting, then connected,
	 * then one progress call per chunk written.
	 */
	public interface OnCNHttpUploadEventListener{
		public void onCNHttpUploadConnecting();
		public void onCNHttpUploadConnected();
		public void onCNHttpUploadProgress(long readbytes, long total, boolean fCanceled);
	}
	
	/**
	 * Only asks fileUploadEx to stop. It takes effect at the next check, and if no upload is
	 * running, the next fileUploadEx call returns null at once and clears the flag.
	 */
	public void cancelUpload(){
		cancelled = true;
	}
	
	/**
	 * Streams file parts in chunked mode with a content type chosen by the caller, reports
	 * progress, and can be stopped by cancelUpload. It returns null when cancelled or when any
	 * step fails.
	 */
	public CNHttpResponse.SimpleHttpResponse fileUploadEx(Context ctx, String strUrl, Map<String, String> headerValues, Map<String, Object> postParameters, String strContentType, OnCNHttpUploadEventListener listener)
	{
		// A cancel left over from earlier is used up here: the flag is cleared and nothing is
		// sent.
		if(cancelled){
			cancelled = false;
			return null;
		}
		
		// A null or empty content type falls back to application/octet-stream for file parts.
		if(strContentType == null || strContentType.length() == 0)
			strContentType = "application/octet-stream";
		
		if(listener != null)
			listener.onCNHttpUploadConnecting();
			
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL( strUrl );
			conn = (HttpURLConnection)url.openConnection( );
			conn.setDoOutput( true );
			conn.setDoInput( true );
			conn.setUseCaches( false );
			conn.setRequestMethod( "POST" );
			conn.setRequestProperty( "Connection", "Keep-Alive" );
			// Chunked mode sends the body as it is written, in pieces of bufferSize bytes, instead
			// of buffering it all to work out a Content-Length. This is what lets progress reflect
			// real sending.
			conn.setChunkedStreamingMode(bufferSize);
			conn.setConnectTimeout( 60000 );
			conn.setReadTimeout( 60000 );		
		}
		catch( Exception e )
		{
			if( conn != null )
				conn.disconnect( );
			if(CNCronosLog.isErrorLevel()){
				CNCronosLog.e(this.getClass().getName(), e);
			}
			return null;
		}

		// This check runs before any network traffic. openConnection only built the connection
		// object, so cancelling here costs nothing on the wire.
		if(cancelled){
			cancelled = false;
			conn.disconnect( );
			return null;
		}
		else{
			// "Connected" means the connection is configured. The actual connect happens later, at
			// conn.connect().
			if(listener != null)
				listener.onCNHttpUploadConnected();
		}
			
		if( headerValues != null )
		{
			Iterator<String> it = headerValues.keySet( ).iterator( );
			String key = null;
			String value = null;
			while( it.hasNext( ) )
			{
				key = it.next( );
				value = headerValues.get( key );
				conn.setRequestProperty(key, value);
			}
		}

		if( postParameters != null )
		{
			DataOutputStream dataos = null;
			BufferedInputStream bufferedis = null;
			try
			{
				String boundary = "__boundary_" + Calendar.getInstance().getTimeInMillis() + "__";

				conn.setRequestProperty( "Content-Type",
						"multipart/form-data;boundary=" + boundary );
				conn.connect( );

				dataos = new DataOutputStream( conn.getOutputStream( ) );

				Iterator<String> it = postParameters.keySet( ).iterator( );
				String key = null;
				Object param = null;

				while( it.hasNext( ) )
				{
					key = it.next( );
					param = postParameters.get( key );

					if( param != null )
					{
						writeString(dataos, "--" + boundary + "\r\n");
						Class<?> cls = param.getClass( );
						if( File.class == cls )
						{
							File file = (File)param;
							if( file.exists( ) )
							{
								// Read once before copying, so every progress call reports the
								// same total.
								long nTotal = file.length();
								writeString(dataos,  "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName( ) + "\"" + "\r\n");
								writeString(dataos,  "Content-Type: " + strContentType + "\r\n\r\n");
								
								bufferedis = new BufferedInputStream( new FileInputStream( file ) );

								long nReadBytes = 0;
								byte[] buff = new byte[bufferSize];
								int i = 0;

								while( ( i = bufferedis.read( buff ) ) != -1 ) {
									
									// Checked before each chunk is written, so after a cancel the
									// chunk just read is dropped.
									if(cancelled)
										break;
										
									dataos.write( buff, 0, i );
									
									nReadBytes += i;
									// With a 2500-byte file and full 1024-byte reads, the
									// callbacks report 1024, 2048 and 2500 of 2500. fCanceled is
									// false here, because a cancel breaks the loop before the
									// call.
									if(listener != null)
										listener.onCNHttpUploadProgress(nReadBytes, nTotal, cancelled);
								}

								bufferedis.close( );
								bufferedis = null;
							}
							else
							{
								writeString(dataos,  "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"\"" + "\r\n" );
								writeString(dataos,  "Content-Type: " + strContentType + "\r\n\r\n" );
							}
						}
						else
						{
							writeString(dataos,  "Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n" );
							writeString(dataos,  "Content-Type: text/plain; charset=UTF-8" + "\r\n\r\n");
							writeBytes( dataos, param.toString( ).getBytes( "UTF-8" ) );
						}
						writeString(dataos,  "\r\n");
					}
					
					// A cancel stops any further parts from being written, but the closing
					// boundary below is still sent.
					if(cancelled)
						break;
				}
				writeString(dataos,  "--" + boundary + "--" + "\r\n");

				dataos.flush( );
				dataos.close( );
			}
			catch( Exception e )
			{
				if(CNCronosLog.isErrorLevel()){
					CNCronosLog.e(this.getClass().getName(), e);
				}
				conn.disconnect();
				return null;
			}
			finally
			{
				if( bufferedis != null )
				{
					try
					{
						bufferedis.close( );
					}
					catch( IOException e )
					{
					}
				}
				if( dataos != null )
				{
					try
					{
						dataos.close( );
					}
					catch( IOException e )
					{
					}
				}
				dataos = null;
			}
		}
		else
		{
			DataOutputStream dataos = null;
			try
			{
				dataos = new DataOutputStream( conn.getOutputStream( ) );
				dataos.flush( );
				dataos.close( );
			}
			catch( Exception e )
			{
				if(CNCronosLog.isErrorLevel()){
					CNCronosLog.e(this.getClass().getName(), e);
				}
				conn.disconnect();
				return null;
			}
			dataos = null;
		}

		// After the body is sent, a cancel skips reading the response and clears the flag.
		if(cancelled){
			cancelled = false;
			conn.disconnect();
			return null;
		}
		
		InputStream is = null;
		try
		{
			int respcode = conn.getResponseCode( );
			is = conn.getInputStream( );
			byte[] respbody = readStreamBytes(is);
			is.close( );
			
			return CNHttpResponse.getInstance().new SimpleHttpResponse( respcode, respbody );
		}
		catch( Exception e )
		{
			if(CNCronosLog.isErrorLevel())
			{
				CNCronosLog.e(this.getClass().getName(), e);
			}
			try
			{
				int respcode = conn.getResponseCode( );
				if( respcode == -1) 
					return null;
			}
			catch( IOException e1 )
			{
				// Logs the first exception, e, not the getResponseCode failure, before returning
				// null.
				if(CNCronosLog.isErrorLevel()){
					CNCronosLog.e(this.getClass().getName(), e);
				}
				return null;
			}
		}
		finally
		{
			if( is != null )
			{
				try
				{
					is.close( );
				}
				catch( IOException e )
				{
				}
			}
			is = null;
			conn.disconnect( );
		}
		return null;
	}
	
}
