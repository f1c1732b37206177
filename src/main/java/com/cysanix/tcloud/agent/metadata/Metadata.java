/*
 * Describes one local media file (photo, music, video or document) for the sync agent and turns it
 * into a row of that type's local table. The File-based constructor fills the common fields from
 * the file system and stamps registration and modification strings. The PhotoMedia, AudioMedia and
 * VideoMedia constructors run it first and then let the matching spec object copy media-cursor
 * details. fastInsert and getContentValues both branch on type and map fields to column names from
 * TcloudColums, so type must be set before either is called. Only PHOTO, MUSIC and VIDEO produce
 * columns; any other type binds or puts nothing.
 */
package com.cysanix.tcloud.agent.metadata;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.cysanix.core.mediacursor.AudioMedia;
import com.cysanix.core.mediacursor.PhotoMedia;
import com.cysanix.core.mediacursor.VideoMedia;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.database.TcloudColums.AudioMetaColumn;
import com.cysanix.tcloud.agent.database.TcloudColums.ImagesColumn;
import com.cysanix.tcloud.agent.database.TcloudColums.VideoColumn;
import com.cysanix.tcloud.agent.network.protocol.data.WorkType;
import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;
import com.cysanix.tcloud.agent.util.PathUtil;
import com.cysanix.tcloud.agent.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Metadata implements TcloudDatabase.Insertable {
	public static final String TAG = Metadata.class.getSimpleName();

	/**
	 * uId is written to the _id column by getContentValues and setUID; fastInsert does not bind
	 * it.
	 */
	public int uId;

	/**
	 * String fields default to empty rather than null, so reads such as id.equals in
	 * MetadataList.findMetadata do not throw unless a caller assigns null.
	 */
	public String deviceId = "";

	/** 컨텐츠 식별 아이디 */
	public String id = "";

	/** 컨텐츠 상위 폴더 ID 값 */
	public String parentId = "";

	/** 컨텐츠 명 */
	public String name = "";

	/** 컨텐츠 실제 디파이스 명 */
	public String displayName = "";

	/** 컨텐츠 디파이스 경로 */
	public String path = "";

	/** 컨텐츠 동기화 기준 레벨 */
	public String level = "";

	/** 컨텐츠 Mime Type */
	public String mimeType = "";

	/** 컨텐츠 용량 ( byte size ) */
	public long size;

	/** 컨텐츠 Thumbnail 경로 */
	public String thumbnailUrl = "";

	/** 컨텐츠 Thumbnail 업로드 여부 Y : 업로드 , N : 업로드 필요 */
	public String thumbnailUpload = "";

	/** 컨텐츠 Storage 상 Object ID 값 */
	public String storageObjectID = "";

	/** 컨텐츠 등록일자 ( yyyyMMddHHmmss )*/
	public String registryDate = "";

	/** 최종 수정 시간 */
	public long lastModifiedTime;

	/**
	 * All three specs are created for every instance, but the insert methods read only the one
	 * that matches type.
	 */
	public PhotoSpec photoSpec = new PhotoSpec();

	/**
	 * MusicSpec receives this instance during field initialization, before the later fields and
	 * any constructor body have run.
	 */
	public MusicSpec musicSpec = new MusicSpec(this);

	public VideoSpec videoSpec = new VideoSpec();
		
	/**
	 * width and height are written only for PHOTO rows.
	 */
	public int width = 0;

	public int height = 0;
	
	/** 선택된 태그 ID */
	public String tagId = "";
	/**
	 * Holds tag ID and content ID pairs as ContentsTagData; neither insert method of this class
	 * writes them.
	 */
	public ArrayList<ContentsTagData> tagIdList = new ArrayList<ContentsTagData>();

	/** 선택된 태그명 */
	public String tagName = "";

	/** 동영상 자막 파일 경로 */
	public String subtitle = "";

	/** 썸네일 생성시 사용될 이미지(업로드) 주소 */
	public String imageUrl = "";

	public MetadataType type;

	/**
	 * A selection flag kept in memory only; neither insert method writes it.
	 */
	private boolean isChecked;

	/** 오디오 템플릿 Tag 값 1,2 */
	private String tag1 = "";
	private String tag2 = "";
	
	/** reg date,mod date*/
	private String regDt = "";
	/**
	 * regDt and modDt hold strings from millisecToString. They are separate from registryDate,
	 * which is the field the insert methods convert for date_added.
	 */
	private String modDt = "";
	
	public WorkType worktype;

	/**
	 * Leaves type null, so fastInsert binds nothing and getContentValues returns an empty set
	 * until a type is assigned.
	 */
	public Metadata() {
		
	}
	
	/**
	 * Builds an entry from storage identifiers without touching the file system. lastModifiedTime
	 * stays 0, and regDt, modDt, tag1 and tag2 keep their empty defaults.
	 */
	public Metadata(String objectId, String contentsId, MetadataType mediaTypeCode, String originalName,
			long originalSize, String path) {
		this.storageObjectID = objectId;
		this.id = contentsId;
		this.type = mediaTypeCode;
		this.name = originalName;
		this.size = originalSize;
		this.path = path;
	}

	public Metadata(File source, MetadataType type) {

		// Every file-based entry gets the fixed device ID "1".
		deviceId = "1";
		this.type = type;
		parentId = "";
		path = source.getAbsolutePath();
		name = source.getName();
		// File.length and File.lastModified return 0 for a missing file. A missing path therefore
		// gives size 0 and a modification string for epoch 0 in local time.
		size = source.length();
		lastModifiedTime = source.lastModified();

		// "N" marks the thumbnail as still needing upload, per the field's own legend.
		thumbnailUpload = "N";

		level = "";

		// Runs after path is set, so the debug log it writes shows the real path.
		setAutoTagging();

		// The registration date is stamped with the current time, while the modification date
		// comes from the file's last-modified time; both are formatted by millisecToString.
		setRegDate(System.currentTimeMillis());
		setModDate(lastModifiedTime);
	}

	public Metadata(PhotoMedia item) {
		// The File constructor runs first, so the spec copies media details after the common
		// fields are set. item.path must not be null, because new File(null) throws
		// NullPointerException.
		this(new File(item.path), MetadataType.PHOTO);
		this.photoSpec.fromMedia(item);
	}

	public Metadata(AudioMedia item) {
		this(new File(item.path), MetadataType.MUSIC);
		this.musicSpec.fromMedia(item);
	}

	public Metadata(VideoMedia item) {
		this(new File(item.path), MetadataType.VIDEO);
		this.videoSpec.fromMedia(item);
	}

	/**
	 * Writes this entry through a prepared InsertHelper for the type's table and returns the
	 * result of execute: the new row ID, or -1 on failure. Each column index is looked up by name
	 * on every call, so the helper's table needs every column named in the chosen branch.
	 */
	@Override
	public long fastInsert(DatabaseUtils.InsertHelper insertHelper) {
		// Must come before the binds below, which fill the pending row.
		insertHelper.prepareForInsert();

		if (type == MetadataType.PHOTO) {
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.CONTENTS_ID), id);
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.DATA), path);
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.SIZE), size);
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.DISPLAY_NAME), displayName);
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.MIME_TYPE), mimeType);
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.TITLE), photoSpec.title);
			// Converts registryDate, not regDt, through Util.parseStringToDate. On the File
			// constructor path, registryDate keeps its empty default.
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.DATE_ADDED), Util.parseStringToDate(registryDate));
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.DATE_MODIFIED), lastModifiedTime);
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.DESCRIPTION), photoSpec.resolution);
			// Latitude and longitude are fixed at 0, and orientation, mini thumb magic and SD
			// serial are bound as empty strings.
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.LATITUDE), 0);
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.LONGITUDE), 0);
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.DATE_TAKEN), photoSpec.dateTaken);
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.ORIENTATION), "");
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.MINI_THUMB_MAGIC), "");
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.SD_SERIAL), "");
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.THUMBNAIL_URI), thumbnailUrl);
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.OBJECT_ID), storageObjectID);
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.WIDTH), width);
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.HEIGHT), height);
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.TAG_ID), tagId);
			insertHelper.bind(insertHelper.getColumnIndex(ImagesColumn.TAG_NAME), tagName);
		} else if (type == MetadataType.MUSIC) {
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.ALBUM_NAME), musicSpec.albumName);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.ARTIST_NAME), musicSpec.singer);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.COMPOSER), "");
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.CONTENTS_ID), id);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.DATA), path);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.DATE_ADDED), Util.parseStringToDate(registryDate));
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.DATE_MODIFIED), lastModifiedTime);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.DISPLAY_NAME), displayName);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.DURATION), musicSpec.durationLong);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.GENRE_NAME), musicSpec.genre);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.IS_ALARM), "");
			// The flag is stored as text; for example, true becomes "true".
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.IS_MUSIC), String.valueOf(musicSpec.isMusic));
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.IS_NOTIFICATION), "");
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.IS_RINGTONE), "");
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.MIME_TYPE), mimeType);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.OBJECT_ID), storageObjectID);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.SIZE), size);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.THUMBNAIL_URI), thumbnailUrl);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.TITLE), musicSpec.title);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.TITLE_KEY), "");
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.TRACK), musicSpec.trackNumber);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.YEAR), "");
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.YEAR_NAME), "");
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.TAG_ID), tagId);
			insertHelper.bind(insertHelper.getColumnIndex(AudioMetaColumn.TAG_NAME), tagName);
		} else if (type == MetadataType.VIDEO) {
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.CONTENTS_ID), id);
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.DATA), path);
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.DATE_ADDED), Util.parseStringToDate(registryDate));
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.DATE_MODIFIED), lastModifiedTime);
			// The date taken is parsed from videoSpec's string the same way as the registry date.
			// Duration is converted by Util.getDuration from videoSpec.duration.
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.DATE_TAKEN), Util.parseStringToDate(videoSpec.dateTaken));
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.DISPLAY_NAME), displayName);
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.DURATION), Util.getDuration(videoSpec.duration));
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.MIME_TYPE), mimeType);
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.MINI_THUMB_MAGIC), "");
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.OBJECT_ID), storageObjectID);
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.RESOLUTION), videoSpec.resolution);
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.RESUME_POS), videoSpec.playTime);
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.SIZE), size);
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.THUMBNAIL_URI), thumbnailUrl);
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.BUCKET_DISPLAY_NAME), "");
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.BUCKET_ID), "");
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.BOOKMARK), "");
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.TAG_ID), tagId);
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.TAG_NAME), tagName);
			insertHelper.bind(insertHelper.getColumnIndex(VideoColumn.IS_SMI), videoSpec.isSmi);
		}

		// For DOCUMENT or a null type, no branch runs and execute runs on the prepared row with
		// nothing bound.
		return insertHelper.execute();
	}

	public String getTag1() {
		return tag1;
	}

	public String getTag2() {
		return tag2;
	}

	public void setTag1(String val) {
		this.tag1 = val;
	}

	public void setTag2(String val) {
		this.tag2 = val;
	}

	/**
	 * Resets both audio template tags to empty and logs the path together with them. The File
	 * constructor calls it after path is assigned.
	 */
	public void setAutoTagging() {
		tag1 = "";
		tag2 = "";
		Trace.Debug("FileFullPath:" + path + ", tag1:" + tag1 + ", tag2:"+ tag2);
	}

	
	/**
	 * Returns the parent folder of path without a trailing slash, as computed by PathUtil.
	 */
	public String getUptreePath() {
		return PathUtil.getUpperFolderPathWithoutSlash(path);
	}

	/**
	 * The millisecond overloads format through millisecToString and then store through the String
	 * overloads, so both routes end in regDt or modDt.
	 */
	public void setRegDate(long millisec) {
		setRegDate(millisecToString(millisec));
	}

	public void setRegDate(String regDate) {
		regDt = regDate;
	}

	public String getRegDate() {
		return regDt;
	}

	public void setModDate(long millisec) {
		setModDate(millisecToString(millisec));
	}

	public void setModDate(String modDate) {
		modDt = modDate;
	}

	public String getModDate() {
		return modDt;
	}

	/**
	 * Formats in the device's default time zone as year, month, day, hour, minute and second with
	 * no separators. Calendar.MONTH is zero-based, hence the +1: a month value of 0 becomes "01".
	 * An hour of 9 and a minute of 5 give "0905". %4d pads a short year with spaces, not zeros.
	 */
	private String millisecToString(long millisec) {
		Calendar cc = new GregorianCalendar();
		cc.setTimeInMillis(millisec);
		return String.format("%4d%02d%02d%02d%02d%02d", cc.get(Calendar.YEAR), cc.get(Calendar.MONTH) + 1, cc.get(Calendar.DAY_OF_MONTH), cc.get(Calendar.HOUR_OF_DAY),
				cc.get(Calendar.MINUTE), cc.get(Calendar.SECOND));
	}

	public boolean isPhotoType() {
		return type == MetadataType.PHOTO;
	}

	public boolean isMusicType() {
		return type == MetadataType.MUSIC;
	}

	public boolean isVideoType() {
		return type == MetadataType.VIDEO;
	}

	public boolean isDocumentType() {
		return type == MetadataType.DOCUMENT;
	}

	/**
	 * Builds a new File on each call and does not check that it exists.
	 */
	public File getFile() {
		return new File(path);
	}

	/**
	 * Builds the same kind of row as ContentValues and adds uId under _id, which fastInsert leaves
	 * out. For any type other than the three media types it returns an empty set. When a key is
	 * put twice, the last value is kept.
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		if (type == MetadataType.PHOTO) {
			values.put(ImagesColumn._ID, uId);
			values.put(ImagesColumn.CONTENTS_ID, id);
			values.put(ImagesColumn.DATA, path);
			values.put(ImagesColumn.SIZE, size);
			values.put(ImagesColumn.DISPLAY_NAME, photoSpec.title);
			values.put(ImagesColumn.MIME_TYPE, mimeType);
			values.put(ImagesColumn.TITLE, photoSpec.title);
			values.put(ImagesColumn.DATE_ADDED, Util.parseStringToDate(registryDate));
			values.put(ImagesColumn.DATE_MODIFIED, lastModifiedTime);
			values.put(ImagesColumn.DESCRIPTION, photoSpec.resolution);
			values.put(ImagesColumn.LATITUDE, 0);
			values.put(ImagesColumn.LONGITUDE, 0);
			values.put(ImagesColumn.DATE_TAKEN, photoSpec.dateTaken);
			values.put(ImagesColumn.MINI_THUMB_MAGIC, "");
			values.put(ImagesColumn.ORIENTATION, "");
			values.put(ImagesColumn.SD_SERIAL, "");
			values.put(ImagesColumn.THUMBNAIL_URI, thumbnailUrl);
			values.put(ImagesColumn.OBJECT_ID, storageObjectID);
			values.put(ImagesColumn.WIDTH, width);
			values.put(ImagesColumn.HEIGHT, height);
			values.put(ImagesColumn.TAG_ID, tagId);
			values.put(ImagesColumn.TAG_NAME, tagName);
		} else if (type == MetadataType.MUSIC) {
			values.put(AudioMetaColumn._ID, uId);
			values.put(AudioMetaColumn.DATA, path);
			values.put(AudioMetaColumn.ALBUM_NAME, musicSpec.albumName);
			values.put(AudioMetaColumn.ARTIST_NAME, musicSpec.singer);
			values.put(AudioMetaColumn.COMPOSER, "");
			values.put(AudioMetaColumn.CONTENTS_ID, id);
			values.put(AudioMetaColumn.DATA, path);
			values.put(AudioMetaColumn.DATE_ADDED, Util.parseStringToDate(registryDate));
			values.put(AudioMetaColumn.DATE_MODIFIED, lastModifiedTime);
			values.put(AudioMetaColumn.DISPLAY_NAME, musicSpec.title);
			values.put(AudioMetaColumn.DURATION, musicSpec.durationLong);
			values.put(AudioMetaColumn.GENRE_NAME, musicSpec.genre);
			values.put(AudioMetaColumn.IS_ALARM, "");
			values.put(AudioMetaColumn.IS_MUSIC, String.valueOf(musicSpec.isMusic));
			values.put(AudioMetaColumn.IS_NOTIFICATION, "");
			values.put(AudioMetaColumn.IS_RINGTONE, "");
			values.put(AudioMetaColumn.MIME_TYPE, mimeType);
			values.put(AudioMetaColumn.OBJECT_ID, storageObjectID);
			values.put(AudioMetaColumn.SIZE, size);
			values.put(AudioMetaColumn.THUMBNAIL_URI, thumbnailUrl);
			values.put(AudioMetaColumn.TITLE, musicSpec.title);
			values.put(AudioMetaColumn.TITLE_KEY, "");
			values.put(AudioMetaColumn.TRACK, musicSpec.trackNumber);
			// The year is written as text through String.valueOf(musicSpec.year).
			values.put(AudioMetaColumn.YEAR, String.valueOf(musicSpec.year));
			values.put(AudioMetaColumn.YEAR_NAME, "");
			values.put(AudioMetaColumn.TAG_ID, tagId);
			values.put(AudioMetaColumn.TAG_NAME, tagName);
		} else if (type == MetadataType.VIDEO) {
			values.put(VideoColumn._ID, uId);
			values.put(VideoColumn.CONTENTS_ID, id);
			values.put(VideoColumn.DATA, path);
			values.put(VideoColumn.DATE_ADDED, Util.parseStringToDate(registryDate));
			values.put(VideoColumn.DATE_MODIFIED, lastModifiedTime);
			values.put(VideoColumn.DATE_TAKEN, Util.parseStringToDate(videoSpec.dateTaken));
			values.put(VideoColumn.DISPLAY_NAME, displayName);
			values.put(VideoColumn.DURATION, Util.getDuration(videoSpec.duration));
			values.put(VideoColumn.MIME_TYPE, mimeType);
			values.put(VideoColumn.MINI_THUMB_MAGIC, "");
			values.put(VideoColumn.OBJECT_ID, storageObjectID);
			values.put(VideoColumn.RESOLUTION, videoSpec.resolution);
			values.put(VideoColumn.RESUME_POS, videoSpec.playTime);
			values.put(VideoColumn.SIZE, size);

			values.put(VideoColumn.THUMBNAIL_URI, thumbnailUrl);
			values.put(VideoColumn.TITLE, videoSpec.title);
			values.put(VideoColumn.BOOKMARK, "");
			values.put(VideoColumn.BUCKET_DISPLAY_NAME, "");
			values.put(VideoColumn.BUCKET_ID, "");
			
			values.put(VideoColumn.TAG_ID, tagId);
			values.put(VideoColumn.TAG_NAME, tagName);
			values.put(VideoColumn.IS_SMI, videoSpec.isSmi);
		}
		return values;
	}

	/**
	 * Adds uId under _id to a ContentValues the caller supplies. All three constants equal
	 * BaseColumns._ID, so the key is the same for each media type, and nothing is added for any
	 * other type.
	 */
	public void setUID(ContentValues values) {
		if (type == MetadataType.PHOTO) {
			values.put(ImagesColumn._ID, uId);
		} else if (type == MetadataType.MUSIC) {
			values.put(AudioMetaColumn._ID, uId);
		} else if (type == MetadataType.VIDEO) {
			values.put(VideoColumn._ID, uId);
		}
	}

	@Override
	public String toString() {
		// Reports only storageObjectID, followed by a trailing ", ".
		String returnVal = "storageObjectID:" + storageObjectID + ", ";
		return returnVal;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Looks for a subtitle file at path with its extension changed by
	 * PathUtil.changeExtensionToSMI. It checks the file system on every call.
	 */
	public boolean existsSubTitle() {
		String smiPath = PathUtil.changeExtensionToSMI(path);
		File smiFile = new File(smiPath);
		return smiFile.exists();
	}
}
