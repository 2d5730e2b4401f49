package com.ralnomex.android.mcn.clone.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralnomex.android.mcn.clone.R;

/**
 * MCN 내용에서 내부디비를 사용하기 위한 데이터베이스 헬퍼 클래스
 */
public class MCNDBHelper extends SQLiteOpenHelper {

	// History
	public static final String FIELD_H_VIDEO_NAME = "video_name";
	public static final String FIELD_H_VIDEO_ID = "video_id";
	public static final String FIELD_H_REGDATE = "regdate";

	// Bookmark PlayList
	/** DB FIELD PlayList ID */
	public static final String FIELD_P_ID = "playlist_id";
	/** DB FIELD */
	public static final String FIELD_P_CREATED = "created";
	/** DB FIELD */
	public static final String FIELD_P_UPDATED = "updated";
	/** DB FIELD */
	public static final String FIELD_P_AUTHOR = "author";
	/** DB FIELD */
	public static final String FIELD_P_TITLE = "title";
	/** DB FIELD */
	public static final String FIELD_P_DESCRIPTION = "description";
	/** DB FIELD */
	public static final String FIELD_P_SIZE = "size";
	/** DB FIELD */
	public static final String FIELD_P_THUMBNAIL_SQ = "thumbnail_sq";
	/** DB FIELD */
	public static final String FIELD_P_THUMBNAIL_HQ = "thumbnail_hq";
	/** DB FIELD */
	public static final String FIELD_P_REGDATE = "regdate";

	// Bookmark Video
	/** DB FIELD */
	public static final String FIELD_VIDEO_ID = "video_id";
	/** DB FIELD */
	public static final String FIELD_TITLE = "title";
	/** DB FIELD */
	public static final String FIELD_THUMBNAIL_SQ = "thumbnail_sq";
	/** DB FIELD */
	public static final String FIELD_THUMBNAIL_HQ = "thumbnail_hq";
	/** DB FIELD */
	public static final String FIELD_DURATION = "duration";
	/** DB FIELD */
	public static final String FIELD_UPDATED = "updated";
	/** DB FIELD */
	public static final String FIELD_VIEW_COUNT = "view_count";
	/** DB FIELD */
	public static final String FIELD_STATUS_VALUE = "status_value";
	/** DB FIELD */
	public static final String FIELD_ACCESS_CONTROL_EMBED = "access_control_embed";
	/** DB FIELD */
	public static final String FIELD_DESCRIPTION = "description";
	/** DB FIELD */
	public static final String FIELD_REGDATE = "regdate";

	/** Application {@link Context} */
	private Context context = null;
	/** 재생 기록 테이블명 */
	private final String historyTableName = "t_history";
	/** 북마크 비디오 테이블명 */
	private final String bookmarkTableName = "t_bookmark";
	/** 북마크 프로그램 테이블명 */
	private String programBookmarkTableName = null;

	public MCNDBHelper(Context context) {
		
		// Schema version 1. onUpgrade does nothing, so raising this number alone leaves existing
		// tables as they were first created.
		super(context, resolveDatabaseName(context), null, 1);
		this.context = context;
		// Set after super() because it needs the context; onCreate only runs later, on the first
		// getWritableDatabase or getReadableDatabase call, so the name is ready by then.
		programBookmarkTableName = resolveProgramTableName(this.context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		StringBuilder sbTableHistory = new StringBuilder();
		sbTableHistory.append("CREATE TABLE ").append(historyTableName).append(" (");
		sbTableHistory.append(FIELD_H_VIDEO_NAME).append(" TEXT,");
		sbTableHistory.append(FIELD_H_VIDEO_ID).append(" TEXT,");
		// regdate is filled when a row is inserted without it; stored as text in the form
		// YYYY-MM-DD HH:MM:SS it sorts by time, which the getAll queries rely on for newest first.
		sbTableHistory.append(FIELD_H_REGDATE).append(" TIMESTAMP DEFAULT CURRENT_TIMESTAMP);");
		db.execSQL(sbTableHistory.toString());

		StringBuilder sbTableBookmark = new StringBuilder();
		sbTableBookmark.append("CREATE TABLE ").append(bookmarkTableName).append(" (");
		// video_id is the primary key, so bookmarking the same video twice fails the second insert
		// instead of replacing the row.
		sbTableBookmark.append(FIELD_VIDEO_ID).append(" TEXT PRIMARY KEY,");
		sbTableBookmark.append(FIELD_TITLE).append(" TEXT,");
		sbTableBookmark.append(FIELD_THUMBNAIL_SQ).append(" TEXT,");
		sbTableBookmark.append(FIELD_THUMBNAIL_HQ).append(" TEXT,");
		sbTableBookmark.append(FIELD_DURATION).append(" INTEGER,");
		sbTableBookmark.append(FIELD_UPDATED).append(" TEXT,");
		sbTableBookmark.append(FIELD_VIEW_COUNT).append(" INTEGER,");
		sbTableBookmark.append(FIELD_STATUS_VALUE).append(" TEXT,");
		sbTableBookmark.append(FIELD_ACCESS_CONTROL_EMBED).append(" TEXT,");

		// 특정 채널이라면 영상 설명 추가
		String channelId = context.getString(R.string.youtube_user_id);
		// The description column exists only for these two channel ids; values carrying it fail to
		// insert for any other channel, and this list must match the one in
		// resolveProgramTableName.
		if (channelId.equals("example_user_five") || channelId.equals("example_user_six")) {
			sbTableBookmark.append(FIELD_DESCRIPTION).append(" TEXT,");
		}

		sbTableBookmark.append(FIELD_REGDATE).append(" TIMESTAMP DEFAULT CURRENT_TIMESTAMP);");
		db.execSQL(sbTableBookmark.toString());

		StringBuilder sbTablePBookmark = new StringBuilder();
		sbTablePBookmark.append("CREATE TABLE ").append(programBookmarkTableName).append(" (");
		// playlist_id is the primary key; a duplicate insert fails and the existing row is kept.
		sbTablePBookmark.append(FIELD_P_ID).append(" TEXT PRIMARY KEY,");
		sbTablePBookmark.append(FIELD_P_CREATED).append(" TEXT,");
		sbTablePBookmark.append(FIELD_P_UPDATED).append(" TEXT,");
		sbTablePBookmark.append(FIELD_P_AUTHOR).append(" TEXT,");
		sbTablePBookmark.append(FIELD_P_TITLE).append(" TEXT,");
		sbTablePBookmark.append(FIELD_P_DESCRIPTION).append(" TEXT,");
		sbTablePBookmark.append(FIELD_P_SIZE).append(" INTEGER,");
		sbTablePBookmark.append(FIELD_P_THUMBNAIL_SQ).append(" TEXT,");
		sbTablePBookmark.append(FIELD_P_THUMBNAIL_HQ).append(" TEXT,");
		sbTablePBookmark.append(FIELD_P_REGDATE).append(" TIMESTAMP DEFAULT CURRENT_TIMESTAMP);");
		db.execSQL(sbTablePBookmark.toString());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
		// Database 업그레이드가 필요할때는 이곳에 코딩한다...
	}

	/**
	 * 채널에 따라 사용할 DatabaseName을 반환한다.
	 * 
	 * @param context {@link Context}
	 * @return Database 이름
	 */
	private static String resolveDatabaseName(Context context) {
		
		String databaseName = "mcn.db";
		String channelId = context.getString(R.string.youtube_user_id);

		// Each listed channel gets its own database file; every other channel shares mcn.db.
		if (channelId.equals("example_user_one")) {
			databaseName = "channel_one.db";
		} else if (channelId.equals("example_user_two")) {
			databaseName = "channel_two.db";
		} else if (channelId.equals("example_user_three")) {
			databaseName = "channel_three.db";
		} else if (channelId.equals("example_user_four")) {
			databaseName = "channel_four.db";
		}

		return databaseName;
	}

	/**
	 * 채널에 따라 다른 테이블명을 반환한다.
	 * 
	 * @param context {@link Context}
	 * @return 테이블 명
	 */
	private String resolveProgramTableName(Context context) {
		
		String tableName = "t_p_bookmark";
		String channelId = context.getString(R.string.youtube_user_id);

		// Must use the same channel ids as the description check in onCreate, since both decide
		// the schema a channel gets.
		if (channelId.equals("example_user_five") || channelId.equals("example_user_six")) {
			tableName = "t_bookmark_program";
		}

		return tableName;
	}

	/**
	 * 재생 기록을 추가한다
	 * 
	 * @param contentValues
	 */
	public void addHistory(ContentValues contentValues) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		// The history table has no key, so every call adds a row and getHistory can return several
		// rows for one video.
		db.insert(historyTableName, null, contentValues);

		if (db != null) {
			db.close();
		}
	}

	/**
	 * 재생 기록을 가져온다.
	 * 
	 * @param videoId 유투브 비디오ID
	 * @return {@link Cursor}
	 */
	public Cursor getHistory(String videoId) {
		
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String[] columns = { FIELD_H_VIDEO_NAME, FIELD_H_VIDEO_ID, FIELD_H_REGDATE };
			String selection = FIELD_H_VIDEO_ID + "=?";
			String[] selectionArgs = { videoId };
			cursor = db.query(historyTableName, columns, selection, selectionArgs, null, null, null, null);
			if (cursor != null) {
				// The cursor is returned on its first row; an empty result gives a cursor with
				// zero rows, and an SQLException gives null.
				cursor.moveToFirst();
			}
			
			if (db != null) {
				db.close();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			cursor = null;
		}
		
		return cursor;
	}

	/**
	 * 북마크 비디오를 추가한다.
	 * 
	 * @param contentValues 저장할 정보를 가지고 있는 {@link ContentValues}
	 */
	public void addBookmarkVideo(ContentValues contentValues) {
		
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// insert reports failure through its return value rather than an exception, so a
			// duplicate id or unknown column does not reach this catch.
			db.insert(bookmarkTableName, null, contentValues);
			
			if (db != null) {
				db.close();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 북마크 프로그램을 추가한다
	 * 
	 * @param contentValues 저장할 정보를 가지고 있는 {@link ContentValues}
	 */
	public void addBookmarkProgram(ContentValues contentValues) {
		
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.insert(programBookmarkTableName, null, contentValues);
			
			if (db != null) {
				db.close();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 북마크 비디오를 삭제한다.
	 * 
	 * @param videoId 유투브 비디오ID
	 */
	public void deleteBookmarkVideo(String videoId) {
		
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Deleting an id that is not bookmarked removes nothing and raises no error.
			db.delete(bookmarkTableName, FIELD_VIDEO_ID + "=?", new String[] { videoId });
			
			if (db != null) {
				db.close();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 북마크 프로그램을 삭제한다.
	 * 
	 * @param programId 유투브 프로그램ID
	 */
	public void deleteBookmarkProgram(String programId) {
		
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(programBookmarkTableName, FIELD_P_ID + "=?", new String[] { programId });
			
			if (db != null) {
				db.close();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 북마크 비디오 데이터를 가져온다.
	 * 
	 * @param videoId 유투브 비디오ID
	 * @return {@link Cursor}
	 */
	public Cursor getBookmarkVideo(String videoId) {
		
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Only the id is selected; the cursor's row count tells whether the video is
			// bookmarked.
			String[] columns = { FIELD_VIDEO_ID };
			String selection = FIELD_VIDEO_ID + "=?";
			String[] selectionArgs = { videoId };
			cursor = db.query(bookmarkTableName, columns, selection, selectionArgs, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			if (db != null) {
				db.close();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			cursor = null;
		}
		
		return cursor;
	}

	/**
	 * 북마크 프로그램 데이터를 가져온다.
	 * 
	 * @param programId 유투브 프로그램ID
	 * @return {@link Cursor}
	 */
	public Cursor getBookmarkProgram(String programId) {
		
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String[] columns = { FIELD_P_ID };
			String selection = FIELD_P_ID + "=?";
			String[] selectionArgs = { programId };
			cursor = db.query(programBookmarkTableName, columns, selection, selectionArgs, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			if (db != null) {
				db.close();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			cursor = null;
		}
		
		return cursor;
	}

	/**
	 * 모든 북마크 비디오 데이터를 가져온다.
	 * 
	 * @return {@link Cursor}
	 */
	public Cursor getAllBookmarkVideo() {
		
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Newest bookmarks come first by regdate.
			String selectQuery = "SELECT * FROM " + bookmarkTableName + " ORDER BY " + FIELD_REGDATE + " DESC";
			cursor = db.rawQuery(selectQuery, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			// A returned cursor reads the rows past its first window from the database, so the
			// database stays open while there is one.
			if (db != null && cursor == null) {
				db.close();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			cursor = null;
		}
		
		return cursor;
	}

	/**
	 * 모든 북마크 프로그램 데이터를 가져온다.
	 * 
	 * @return {@link Cursor}
	 */
	public Cursor getAllBookmarkProgram() {
		
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Same order as the video bookmarks: newest program bookmark first.
			String selectQuery = "SELECT * FROM " + programBookmarkTableName + " ORDER BY " + FIELD_P_REGDATE + " DESC";
			cursor = db.rawQuery(selectQuery, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			// A returned cursor reads the rows past its first window from the database, so the
			// database stays open while there is one.
			if (db != null && cursor == null) {
				db.close();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			cursor = null;
		}
		
		return cursor;
	}
}
