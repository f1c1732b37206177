/*
 * Holds the SQL text for the local SQLite schema: a buckets table, a tcloudfiles table of per-file
 * media columns, a mapping table that pairs content ids with bucket ids, two indexes, and three
 * views that join mapping to the other two tables. Every method only builds and returns a string;
 * running it is up to the caller. The views read mapping, tcloudfiles and buckets, so those tables
 * must exist before a view is queried. The index and mapping statements carry no IF NOT EXISTS, so
 * they fail against a database that already holds those objects.
 */
package com.cysanix.tcloud.agent.tclouddata.database;

public final class QueryMaker {
	
	/**
	 * 생성자<br>
	 */
	private QueryMaker() { }
	
	/**
	 * Buckets Table Drop Query<br>
	 */
	public static String dropBucketTable() { return "DROP TABLE IF EXISTS buckets; "; }
	
	/**
	 * Files Table Drop Query<br>
	 */
	public static String dropFilesTable() { return "DROP TABLE IF EXISTS tcloudfiles; "; }
	
	/**
	 * Image View Drop Query<br>
	 */
	public static String dropImagesTable() { return "DROP VIEW IF EXISTS images; "; }
	
	/**
	 * Video Drop Query<br>
	 */
	public static String dropVideoTable() { return "DROP VIEW IF EXISTS video; "; }
	
	/**
	 * Mapping Table Drop Query<br>
	 */
	public static String dropMappingTable() { return "DROP TABLE IF EXISTS mapping; "; }
	
	/**
	 * Buckets Index Table Create Query<br>
	 */
	public static String createIndexBuckets() { return "CREATE INDEX bucket_idx ON buckets (bucket_id)"; }
	
	/**
	 * Files Index Table Create Query<br>
	 */
	public static String createIndexFiles() { return "CREATE INDEX files_idx ON tcloudfiles (content_id)"; }
	
	/**
	 * Buckets Table Create Query<br>
	 */
	public static String createBucketsTable() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS buckets ( ");
		// As the primary key, a second row with the same bucket_id is rejected instead of
		// replacing the first.
		sb.append("bucket_id TEXT PRIMARY KEY ,");
		sb.append("bucket_display_name TEXT,");				//버켓 디스플레이 이름
		sb.append("media_type INTEGER ");
		sb.append(");");
		return sb.toString();
	}
	
	/**
	 * Files Table Create Query<br>
	 */
	public static String createFilesTable() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS tcloudfiles ( ");
		// AUTOINCREMENT makes SQLite record the largest _id handed out in sqlite_sequence, which
		// is the row that alterTableIndex rewrites.
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		// content_id is the join key to mapping and is indexed by createIndexFiles, but it is not
		// unique, so two files with one content_id both match a mapping row.
		sb.append("content_id TEXT, ");
		sb.append("tcloud_server_id TEXT, ");					//서버 id값
		sb.append("tcloud_is_cached INTEGER, ");				//캐쉬여부
		sb.append("tcloud_is_available_offline INTEGER,");		//오프라인 인지여부
		sb.append("tcloud_is_dir INTEGER, ");					//화일/디렉토리 구분
		sb.append("tcloud_server_path TEXT,");					//서버내 path
		sb.append("tcloud_cached_path TEXT,");					//캐쉬 path
		sb.append("tcloud_thumb_path TEXT,");					//썸네일 path
		sb.append("tcloud_revision INTEGER,");					//서버내 revision
		sb.append("tcloud_etag TEXT,");							//서버내 etag
		sb.append("tcloud_albumart_path TEXT,");				//앨범아트 image path
		sb.append("tcloud_is_available_thumb INTEGER,");		//썸네일 사용가능 여부
		sb.append("tcloud_last_viewed TEXT,");
		
		sb.append("_data TEXT,");				//path
		sb.append("_size INTEGER,");				//file_size
		sb.append("format INTEGER,");
		sb.append("parent INTEGER,");
		sb.append("date_added INTEGER,");
		sb.append("date_modified INTEGER,");		//최종 수정시간
		sb.append("mime_type TEXT,");
		sb.append("title TEXT,"); 
		sb.append("description TEXT,");
		sb.append("_display_name TEXT,");
		sb.append("orientation INTEGER,");
		sb.append("latitude DOUBLE,");
		sb.append("longitude DOUBLE,");
		sb.append("datetaken INTEGER,");
		sb.append("mini_thumb_magic INTEGER,");
		sb.append("bucket_id TEXT,");
		sb.append("bucket_display_name TEXT,");				//버켓 디스플레이 이름
		sb.append("isprivate INTEGER,");
		sb.append("title_key TEXT,");
		sb.append("artist_id INTEGER,");
		sb.append("album_id INTEGER,");
		sb.append("composer TEXT,");
		sb.append("track INTEGER,");						//트랙번호
		sb.append("year INTEGER,");
		sb.append("is_ringtone INTEGER,");
		sb.append("is_music INTEGER,");
		sb.append("is_alarm INTEGER,");
		sb.append("is_notification INTEGER,");
		sb.append("is_podcast INTEGER,");
		sb.append("album_artist TEXT,");
		sb.append("duration INTEGER,");		//재생시간
		sb.append("bookmark INTEGER,");
		sb.append("artist TEXT,");			//아티스트
		sb.append("album TEXT,");			//앨범이름
		sb.append("resolution TEXT,");
		sb.append("tags TEXT,");
		sb.append("category TEXT,");
		sb.append("language TEXT,");
		sb.append("mini_thumb_data TEXT,");
		sb.append("name TEXT,");
		sb.append("media_type INTEGER,");	
		sb.append("is_drm INTEGER,");
		sb.append("width INTEGER,");
		sb.append("height INTEGER,");
		sb.append("is_sound INTEGER,");
		sb.append("year_name TEXT,");
		sb.append("genre_name TEXT,");		
		sb.append("recently_played INTEGER,");
		sb.append("most_played INTEGER,");
		sb.append("recently_added_remove_flag INTEGER,");
		sb.append("is_favorite INTEGER,");	//즐겨찾기
		sb.append("resumePos INTEGER,");
		// The last column has no trailing comma before the closing parenthesis, so a column added
		// after it needs one.
		sb.append("isPlayed INTEGER");
		sb.append(" );");
		
		return sb.toString();
	}
	
	/**
	 * Mapping Table Create Query<br>
	 */
	public static String createMappingTable() {
		StringBuilder sb = new StringBuilder();
		// Because there is no IF NOT EXISTS, this fails when mapping already exists; run
		// dropMappingTable first.
		sb.append("CREATE TABLE mapping ( ");
		sb.append("bucket_id TEXT, ");		//버켓 아이디
		sb.append("content_id TEXT, ");
		sb.append("media_type INTEGER ");
		sb.append(");");
		
		return sb.toString();
	}
	

	/**
	 * CloudFiles View Create Query<br>
	 */
	public static String createViewCloudFilesTable() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("CREATE VIEW  [cloudfiles]  AS ");
		// content_id and bucket_id come from mapping, bucket_display_name from buckets, and
		// media_type and _id from tcloudfiles; the unqualified names exist only in tcloudfiles,
		// and any added name that also exists in another joined table must be qualified or SQLite
		// reports an ambiguous column.
		sb.append(" select b._id,a.content_id,tcloud_server_id,tcloud_is_cached,tcloud_is_available_offline,tcloud_is_dir,tcloud_server_path,tcloud_cached_path,");
		sb.append("tcloud_thumb_path,tcloud_revision,tcloud_etag,tcloud_albumart_path,tcloud_is_available_thumb,tcloud_last_viewed," );
		sb.append("_data,_size,format,parent,date_added,date_modified,mime_type," );
		sb.append("title,description,_display_name,orientation,latitude,longitude,datetaken," );
		sb.append("mini_thumb_magic,a.bucket_id,c.bucket_display_name,isprivate,title_key," );
		sb.append("artist_id,album_id,composer,track,year,is_ringtone,is_music,is_alarm," );
		sb.append("is_notification,is_podcast,album_artist,duration,bookmark,artist,album,resolution," );
		sb.append("tags,category,language,mini_thumb_data,name,is_drm," );
		sb.append("width,height,is_sound,year_name,genre_name,recently_played,most_played," );
		sb.append("recently_added_remove_flag,is_favorite,resumePos,isPlayed,tcloud_revision,  b.media_type  " );
		sb.append("FROM mapping as a " );
		// Left joins keep one view row per mapping row; when no tcloudfiles or buckets row
		// matches, their columns come back NULL.
		sb.append(" left join tcloudfiles as b ");
		sb.append("on  a.[content_id] = b.content_id ");
		sb.append("left join buckets as c " );
		sb.append("on  a.[bucket_id] = c.bucket_id;");
	
		return sb.toString();
	}
	
	/**
	 * There is no ORDER BY, so rows come back in whatever order SQLite scans buckets.
	 */
	public static String selectBuckets(){
		StringBuilder strBuilder = new StringBuilder();
		
		strBuilder.append( "SELECT bucket_id,");
		strBuilder.append( "bucket_display_name,");
		strBuilder.append( "media_type ");
		strBuilder.append( "FROM buckets" ).append(";");
		return strBuilder.toString();
	}
	
	/**
	 * Tcloudfiles index update Query<br>
	 * @param seq
	 */
	public static String alterTableIndex(int seq) {
		
		// With seq set to 100, the next tcloudfiles row gets _id 101 unless a larger _id already
		// exists; before the first insert into tcloudfiles, sqlite_sequence holds no row for it,
		// so this update changes nothing.
		String query = "UPDATE " +
						"sqlite_sequence " +
						"SET seq = " + seq + " WHERE name='tcloudfiles';";
		
		return query;
	}
	
	/**
	 * Images View Create Query<br>
	 */
	public static String createViewImagesTable() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("CREATE VIEW  [images]  AS ");
		sb.append(" select b._id,a.content_id,tcloud_server_id,tcloud_is_cached,tcloud_is_available_offline,tcloud_is_dir,tcloud_server_path,tcloud_cached_path,");
		sb.append("tcloud_thumb_path,tcloud_revision,tcloud_etag,tcloud_albumart_path,tcloud_is_available_thumb,tcloud_last_viewed," );
		sb.append("_data,_size,format,parent,date_added,date_modified,mime_type," );
		sb.append("title,description,_display_name,orientation,latitude,longitude,datetaken," );
		sb.append("mini_thumb_magic,a.bucket_id,c.bucket_display_name,isprivate,title_key," );
		sb.append("artist_id,album_id,composer,track,year,is_ringtone,is_music,is_alarm," );
		sb.append("is_notification,is_podcast,album_artist,duration,bookmark,artist,album,resolution," );
		sb.append("tags,category,language,mini_thumb_data,name,is_drm," );
		sb.append("width,height,is_sound,year_name,genre_name,recently_played,most_played," );
		sb.append("recently_added_remove_flag,is_favorite,resumePos,isPlayed,tcloud_revision,  b.media_type  " );
		sb.append("FROM mapping as a " );
		sb.append(" left join tcloudfiles as b ");
		sb.append("on  a.[content_id] = b.content_id ");
		sb.append("left join buckets as c " );
		sb.append("on  a.[bucket_id] = c.bucket_id " );
		// This filter on b.media_type drops mapping rows that have no matching file, since NULL
		// never equals 1, so in this view the join to tcloudfiles acts as an inner join.
		sb.append("where b.media_type = 1;");
		
		return sb.toString();
	}
	
	/**
	 * Video View Create Query<br>
	 */
	public static String createViewVideoTable() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("CREATE VIEW  [video]  AS ");
		sb.append(" select b._id,a.content_id,tcloud_server_id,tcloud_is_cached,tcloud_is_available_offline,tcloud_is_dir,tcloud_server_path,tcloud_cached_path,");
		sb.append("tcloud_thumb_path,tcloud_revision,tcloud_etag,tcloud_albumart_path,tcloud_is_available_thumb,tcloud_last_viewed," );
		sb.append("_data,_size,format,parent,date_added,date_modified,mime_type," );
		sb.append("title,description,_display_name,orientation,latitude,longitude,datetaken," );
		sb.append("mini_thumb_magic,a.bucket_id,c.bucket_display_name,isprivate,title_key," );
		sb.append("artist_id,album_id,composer,track,year,is_ringtone,is_music,is_alarm," );
		sb.append("is_notification,is_podcast,album_artist,duration,bookmark,artist,album,resolution," );
		sb.append("tags,category,language,mini_thumb_data,name,is_drm," );
		sb.append("width,height,is_sound,year_name,genre_name,recently_played,most_played," );
		sb.append("recently_added_remove_flag,is_favorite,resumePos,isPlayed,tcloud_revision,  b.media_type  " );
		sb.append("FROM mapping as a " );
		sb.append(" left join tcloudfiles as b ");
		sb.append("on  a.[content_id] = b.content_id ");
		sb.append("left join buckets as c " );
		sb.append("on  a.[bucket_id] = c.bucket_id " );
		// Same column list and joins as the images view; only the media_type filter differs.
		sb.append("where b.media_type = 3;");
		
		return sb.toString();
	}
	
}
