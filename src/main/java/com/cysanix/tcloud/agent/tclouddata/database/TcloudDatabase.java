package com.cysanix.tcloud.agent.tclouddata.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.TCloudResultCode;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * All instances share one process-wide connection, helper, reference count and lock through static
 * fields; only the context belongs to each instance.
 */
public class TcloudDatabase {	
	public static final String TAG = TcloudDatabase.class.getSimpleName();		
	
	public static final int DATABASE_VERSION = 3;
	
	private Context context;
	
	private static SQLiteDatabase database;
	private static TCloudDatabaseOpenHelper openHelper;

	private static int AUTO_INCREMENT = TcloudStore.CLOUDDB_BASE_INDEX;		
	
	private static AtomicInteger openReferenceCount = new AtomicInteger(0);
	private static ReadWriteLock readWriteLock = new ReentrantReadWriteLock();		
	
	public interface Insertable {
		public long fastInsert(DatabaseUtils.InsertHelper helper);
		public ContentValues getContentValues();
	}	
	public TcloudDatabase(Context context) {
		this.context = context;	
	}
	
	public TcloudDatabase() {
		this.context = MainApplication.getContext();	
	}	
	
	/**
	 * A row is seeded only when tcloudfiles is empty: _id is set to AUTO_INCREMENT and content_id
	 * to -1. A table that has rows is left unchanged. The database must already be open.
	 */
	public void updateAutoIncrementIndex(){
		Cursor c = database.query("tcloudfiles",
				new String[]{"_id"},
				null, null, null, null,  null);
		try {		
			if (c == null) {
				Trace.Debug("cursor is null");
				return;
			}		
			Trace.Debug("cursor is " + c.getCount());

			if (c.getCount() == 0){
				ContentValues values = new ContentValues();
				values.put("_id", AUTO_INCREMENT);
				values.put("content_id", -1);
				insert("tcloudfiles", values);			
			}
		}finally{
			if (c != null) c.close();
		}
	}

	public TCloudResultCode open(String dbname) {
		// A null or empty name returns here without changing the reference count.
		if (dbname == null || dbname.length() == 0) {
			Trace.Debug("db name null");
			return TCloudResultCode.TCLOUD_RESULT_NOT_FOUND_DB_TABLE;
		}
		
		if (context == null) {
			Trace.Debug("context null");
			return TCloudResultCode.TCLOUD_RESULT_INVALID_CONTEXT;
		}

		readWriteLock.writeLock().lock();
		try {
			// Only the first opener creates the helper and the database. Later calls just add a
			// reference and share it, so their dbname is ignored while the count stays above zero.
			if (openReferenceCount.incrementAndGet() == 1) {
				if (openHelper == null) {
					openHelper = new TCloudDatabaseOpenHelper(context, dbname);
				}
	
				synchronized (openHelper) {
					try {
						database = openHelper.getWritableDatabase();
					} catch (RuntimeException e) {
						// the next open() tries again
						openReferenceCount.decrementAndGet();
						throw e;
					}
				}
			}
		} finally {
			readWriteLock.writeLock().unlock();
		}
		if (database != null && database.isOpen()) {
			return TCloudResultCode.TCLOUD_RESULT_OK;
		} else {
			return TCloudResultCode.TCLOUD_RESULT_NOT_FOUND_DB_TABLE;
		}
	}

	/**
	 * DB를 닫는 메소드 
	 * @return ref로 남아 있는 핸들 개수  
	 */
	public int close() {
		readWriteLock.writeLock().lock();
		try {
			// The count never drops below zero; closing at zero does nothing.
			if (openReferenceCount.get() > 0){
				// The last close releases the helper as well, so the next open() builds a new one.
				if (openReferenceCount.decrementAndGet() == 0) {
					if (openHelper != null) {
						synchronized (openHelper) {
							openHelper.close();
							openHelper = null;
							database = null;
						}
					}
				}
			}
		} finally {
			readWriteLock.writeLock().unlock();
		}

		// This is read after the lock is released, so a concurrent open or close may already be
		// reflected.
		return openReferenceCount.get();
	}
	
	public boolean isOpen() {
		boolean bReturn = false;

		readWriteLock.readLock().lock();
		try {
			if (database != null) {
				bReturn = database.isOpen();	
			}
		} finally {
			readWriteLock.readLock().unlock();
		}
		
		return bReturn;		
	}
	
	/**
	 * The database is opened if needed, and close() then always runs. A reference taken by an
	 * earlier open() is therefore dropped even when this call opened nothing.
	 */
	public void reset(String dbname) {	
		if (isOpen() == false) {
			open(dbname);						
		}
		readWriteLock.writeLock().lock();
		try {
			// With SQLiteOpenHelper, version 0 makes the next getWritableDatabase() call run
			// onCreate again.
			database.setVersion(0);
		} finally {
			readWriteLock.writeLock().unlock();
		}
		
		close();		
	}

	/**
	 * This returns with the write lock still held, and only endTransaction() releases it. The two
	 * calls must be paired on the same thread, because a ReentrantReadWriteLock write lock can
	 * only be unlocked by its owner.
	 */
	public void beginTransaction() {
		readWriteLock.writeLock().lock();
		database.setLockingEnabled(true);
		database.beginTransaction();
	}

	/**
	 * 트랜잭션을 종료하는 메소드.
	 * Write lock을 풀어주는 역할을함.
	 * @see #beginTransaction()
	 */
	public void endTransaction() {
		// This always marks the transaction successful, so everything done since
		// beginTransaction() is committed.
		database.setTransactionSuccessful();
		database.endTransaction();
		database.setLockingEnabled(false);
		readWriteLock.writeLock().unlock();
	}
	
	/**
	 * 빠른 데이터 입력을 위한 메소드
	 * insert 시도 전에 미리 해야함
	 * 기존 트랜젝션과 다름 새로 정의 한것을 get InsertHelper를 넘겨주면 트랜젝션을 시도함.
	 * @see #endFastInsertTransaction()
	 */
	public void beginFastInsertTransaction(String tablename) {
		readWriteLock.writeLock().lock();
		database.setLockingEnabled(true);
		database.beginTransaction();
		
		// Inserts through insert(Insertable) use this helper. They re-take the write lock
		// reentrantly on the owning thread. Outside a fast-insert transaction the helper is null.
		fastInsertHelper = new DatabaseUtils.InsertHelper(database, tablename);		
	}	
	
	public void endFastInsertTransaction() {
		database.setTransactionSuccessful();
		database.endTransaction();
		database.setLockingEnabled(false);
		
		fastInsertHelper = null;
		readWriteLock.writeLock().unlock();
	}
	
	private DatabaseUtils.InsertHelper fastInsertHelper;

	public int getVersion() {
		return 0;
	}
	
	public void updateVersion(int new_version) {
	}

	public long insert(Insertable data) {
		long returnValue = -1;

		readWriteLock.writeLock().lock();
		try {
			returnValue = data.fastInsert(fastInsertHelper);
		} finally {
			readWriteLock.writeLock().unlock();
		}
		return returnValue;
	}

	/**
	 * insert method
	 * @param tableName
	 * @param data
	 * @return
	 */
	public long insert(String tableName, ContentValues data) {
		long returnValue = -1;
		readWriteLock.writeLock().lock();
		try {
			returnValue = database.insert(tableName, null, data);
		} finally {
			readWriteLock.writeLock().unlock();
		}
		return returnValue;
	}
	
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		Cursor cursor  = null;
		readWriteLock.readLock().lock();
		try {
			// The read lock covers only creating the cursor; its rows are read later, after the
			// lock is released.
			cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} finally {
			readWriteLock.readLock().unlock();
		}
		
		return cursor;
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor cursor  = null;
		readWriteLock.readLock().lock();
		try {
			cursor = database.rawQuery(sql, selectionArgs);
		} finally {
			readWriteLock.readLock().unlock();
		}
		
		return cursor;		
	}
	
	/**
	 * 테이블 업데이트
	 * 업데이트 조건:
	 *    업데이트할 테이블, 업데이트할 데이터, 업데이트 조건, 조건에 들어갈 값들
	 * 예제 코드: 
	 *  	ContentValues update = new ContentValues();
	 *	update.put(column_A, "update data");
	 *	updateAnyTable("table", update, "column <> " + column_A, null);
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return int :
	 * 		affected DB records count
	 */
	public int updateAnyTable(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		int returnValue = 0;
		readWriteLock.writeLock().lock();
		try {
			returnValue = database.update(table, values, whereClause, whereArgs);
		} finally {
			readWriteLock.writeLock().unlock();
		}
		return returnValue;
	}
	
	/**
	 * 테이블 하나의 레코드를 모두 삭제
	 * 삭제 조건:
	 *    테이블명, where 조건, 조건에 들어갈 값들
	 * 예제:
	 *    1레코드의 컬럼 A 가  "삭제할 데이터 값" 일때
	 *    deleteAnyTable("삭제할 테이블"
	 *                                     , " 컬럼A = ? "
	 *                                     , new String[] {"삭제할 데이터 값"});
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return int
	 * 		affected DB records count
	 */
	public int deleteAnyTable(String table, String whereClause,
			String[] whereArgs) {
		int returnValue = 0;
		readWriteLock.writeLock().lock();
		try {
			returnValue = database.delete(table, whereClause, whereArgs);
		} finally {
			readWriteLock.writeLock().unlock();
		}
		
		return returnValue;		
	}

	private class TCloudDatabaseOpenHelper extends SQLiteOpenHelper {

		public TCloudDatabaseOpenHelper(Context context, String name) {
			super(context, name, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Trace.Debug("TcloudDatabaseOpenHelper onCreate call");
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * Tables are created first because the indexes and views below are built on them.
		 */
		private void createTable(SQLiteDatabase db) {
			db.execSQL(QueryMaker.createFilesTable());
			db.execSQL(QueryMaker.createMappingTable());
			db.execSQL(QueryMaker.createBucketsTable());
			
			// 인덱스 생성 
			db.execSQL(QueryMaker.createIndexFiles());
			db.execSQL(QueryMaker.createIndexBuckets());

			// view
			db.execSQL(QueryMaker.createViewCloudFilesTable());
			db.execSQL(QueryMaker.createViewImagesTable());
			db.execSQL(QueryMaker.createViewVideoTable());
		}

		private void deleteTable(SQLiteDatabase db) {
			db.execSQL(QueryMaker.dropMappingTable());
		}
	}

}
