/*
 * Holds one content item's metadata as strings, created through the nested Builder and then read
 * through getters only. The Builder fills defaults for most fields, and build() passes the builder
 * to the constructor, which copies each value across. Several getters turn null, "0" or "" into a
 * display form, such as "" or "ROOT". The rest return the stored value as is, so those can be null
 * when a setter was given null.
 */
package com.cysanix.tcloud.agent.network.protocol.data;

import java.util.ArrayList;

public class MetaData {
	/**
	 * The Builder defaults this to NEW, so it is null only after setWorkType(null); getWorkType
	 * dereferences it.
	 */
	private WorkType workType;
	private String memberNumber;//사용자 번호
	private String deviceType;//디바이스 타입
	private String treeId; //폴더 아이디
	private String contentsId;
	private MediaMetaType mediaType;
	private String fileName;//파일 이름
	private String filePath;//파일 패스
	private String orgnFilePath;//원본 파일 패스
	private String originalFileSize; //파일 사이즈
	private String documentKind;
	private String title;
	private String genre; //장르
	private String audioCodec;
	private String duration; //재생시간
	private String productYear; //생산년도
	private String albumName; //앨범명
	private String audioQuality;
	private String singer; //가수
	private String trackNumber; //트랙번호
	private String videoCodec;
	private String subtitles;
	private String location;
	private String resolution;//해상도
	private String gradeCode;
	private String thumbnailYn;//썸네일 유무
	private String bitRate;
	private String objectID;
	private String deviceID; //디바이스 아이디
	private String originalFileName;
	private String registryDate;//등록일
	private String modifiedDate;//수정일
	private String deletedYn;//삭제유무
	private String channelType;
	private String viewCount;
	private String sharedCount;
	private String playDate;//마지막 재생 재생일
	private String playTime;//마지막 재생 시간
	private String thumbnailPath;//썸네일 패스
	private String tag1name;
	private String tag2name;
	/**
	 * Starts as "0" from the Builder, which getTreeLevel reports as an empty string.
	 */
	private String treeLevel; //폴더 레벨
	private String upTreeId; //상위 폴더 아이디
	private String treeFolderName; //폴더 이름
	private String sndqty;//음원 frequency
	private String chnlMode;//음원 mode
	private String cntsExecYn;
	private String songCount;//음원 곡수
	/**
	 * Kept apart from registryDate: getRegDt turns null into "", while getRegistryDate returns its
	 * field unchanged.
	 */
	private String regDt;//등록일
	private String modDt;//수정일
	/**
	 * Kept apart from treeLevel: set only by setLvl and returned unchanged by getLvl, without the
	 * "0" mapping.
	 */
	private String lvl;//폴더 레벨
	private String tempUpTrId;//전송 UPTRID
	/**
	 * Kept apart from resolution: getResltn returns it as is, while getResolution maps null to "".
	 */
	private String resltn;//해상도
	private String downloadUrl;//다운로드 URL
	private String screenNailUrl;//썸네일URL
	/**
	 * Holds the caller's list reference rather than a copy, so later changes to that list show
	 * through getTagIdList.
	 */
	private ArrayList<String> tagIdList;
	


	public String getMemberNumber() {
		return memberNumber;
	}	
	/**
	 * Turns "0", the Builder default, into ""; any other value such as "2" comes back unchanged.
	 * There is no null check, so treeLevel must not be set to null.
	 */
	public String getTreeLevel() {
		return treeLevel.equals("0") ? "" : treeLevel;
	}	
	/**
	 * An empty folder name, which is the Builder default, is reported as "ROOT": unset gives
	 * "ROOT" and "Music" gives "Music". There is no null check here.
	 */
	public String getTreeName() {
		return treeFolderName.equals("") ? "ROOT" :treeFolderName;
	}	
	/**
	 * Maps "0" to "" so that a parent id of 0 reads as none. The Builder default is already "",
	 * and null is not checked.
	 */
	public String getUpTreeId() {
		return upTreeId.equals("0") ? "" : upTreeId;
	}	
	/**
	 * The Builder default is "", so null reaches this check only through setTag1Name(null); the
	 * same holds for getTag2Name.
	 */
	public String getTag1Name() {
		return tag1name == null ? "" : tag1name;
	}	
	public String getTag2Name() {
		return tag2name == null ? "" : tag2name;
	}	
	/**
	 * Returns the enum's code, for example "C" for NEW or "U" for MODIFY.
	 */
	public String getWorkType() {
		return workType.getWorkType();
	}	
	/**
	 * Null and "0" both give "", while "15" gives "15". Null is tested first, so equals is never
	 * called on a null id.
	 */
	public String getTreeId() {
		return treeId == null ? "" : treeId.equals("0") ? "" : treeId;
	}
   public String getContentsId() {
		return contentsId == null ? "" : contentsId;
	}	
   /**
    * Throws NullPointerException when the Builder never received a media type, because that field
    * has no default.
    */
   public String getMediaType() {
		return mediaType.getMediaType();
	}	
	public String getFileName() {
		return fileName == null ? "" : fileName;
	}	
	public String getFilePath() {
		return filePath;
	}	
	public String getOriginalFilePath() {
		return orgnFilePath;
	}	
	
	public String getOriginalFileSize() {
		return originalFileSize;
	}
	public String getDocumentKind() {
		return documentKind == null ? "" : documentKind;
	}
	public String getTitle() {
		return title;
	}
	public String getGenre() {
		return genre;
	}
	public String getAudioCodec() {
		return audioCodec;
	}
	public String getDuration() {
		return duration;
	}
	public String getProductYear() {
		return productYear;
	}
	public String getAlbumName() {
		return albumName;
	}
	public String getAudioQuality() {
		return audioQuality;
	}
	public String getSinger() {
		return singer;
	}
	public String getTrackNumber() {
		return trackNumber;
	}
	public String getVideoCodec() {
		return videoCodec;
	}
	public String getSubtitles() {
		return subtitles;
	}
	public String getLocation() {
		return location;
	}
	public String getResolution() {
		return resolution == null ? "" : resolution;
	}
	public String getGradeCode() {
		return gradeCode;
	}
	public String getThumbnailYn() {
		return thumbnailYn;
	}
	public String getBitRate() {
		return bitRate;
	}
	public String getObjectID() {
		return objectID;
	}
	public String getDeviceID() {
		return deviceID;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public String getOriginalFileName() {
		return originalFileName;
	}

	public String getRegistryDate() {
		return registryDate;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public String getDeletedYn() {
		return deletedYn;
	}

	public String getChannelType() {
		return channelType;
	}

	public String getViewCount() {
		return viewCount;
	}

	public String getSharedCount() {
		return sharedCount;
	}

	public String getPlayDate() {
		return playDate;
	}

	public String getPlayTime() {
		return playTime;
	}
	public String getThumbnailPath() {
		return thumbnailPath;
	}
	public String getSongCount() {
		return songCount;
	}	
	/**
	 * Reads sndqty and pairs with Builder.setFrequency; getChannelMode likewise reads chnlMode,
	 * which setChannelMode fills.
	 */
	public String getFrequency() {
		return sndqty;
	}
	public String getChannelMode() {
		return chnlMode;
	}
	public String getCntsExecYn() {
		return cntsExecYn == null ? "" : cntsExecYn;
	}
	public String getRegDt() {
		return regDt == null ? "" : regDt;
	}
	public String getModDt() {
		return modDt == null ? "" : modDt;
	}
	public String getLvl() {
		return lvl;
	}
	public String getTempUpTrId() {
		return tempUpTrId;
	}
	public String getResltn() {
		return resltn;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public String getScreenNailUrl() {
		return screenNailUrl;
	}
	/**
	 * Returns the stored reference itself, which is null unless setTagIdList was called.
	 */
	public ArrayList<String> getTagIdList() {
		return tagIdList;
	}
	
	/**
	 * Copies each builder field by reference. The builder is not changed, so one builder can
	 * produce several MetaData objects that share its tagIdList.
	 */
	public MetaData(Builder builder){
		workType = builder.workType;
		treeId	=	builder.treeId;
		contentsId = builder.contentsId;
		mediaType = builder.mediaType;
		fileName	=	builder.fileName;
		filePath	=	builder.filePath;
		orgnFilePath =	builder.orgnFilePath;
		originalFileSize	=	builder.originalFileSize;
		documentKind	=	builder.documentKind;
		title	=	builder.title;
		genre	=	builder.genre;
		audioCodec	=	builder.audioCodec;
		duration	=	builder.duration;
		productYear	=	builder.productYear;
		albumName	=	builder.albumName;
		audioQuality	=	builder.audioQuality;
		singer	=	builder.singer;
		trackNumber	=	builder.trackNumber;
		videoCodec	=	builder.videoCodec;
		subtitles	=	builder.subtitles;
		location	=	builder.location;
		resolution	=	builder.resolution;
		gradeCode	=	builder.gradeCode;
		thumbnailYn	=	builder.thumbnailYn;
		bitRate	=	builder.bitRate;
		objectID	=	builder.objectID;
		deviceID	=	builder.deviceID;
		deviceType	=	builder.deviceType;
		originalFileName	=	builder.originalFileName;
		registryDate	=	builder.registryDate;
		modifiedDate	=	builder.modifiedDate;
		deletedYn	=	builder.deletedYn;
		channelType	=	builder.channelType;
		viewCount	=	builder.viewCount;
		sharedCount	=	builder.sharedCount;
		playDate	=	builder.playDate;
		playTime	=	builder.playTime;
		memberNumber = builder.memberNumber;
		thumbnailPath =builder.thumbnailPath;
		tag1name = builder.tag1name;
		tag2name = builder.tag2name;
		treeLevel = builder.treeLevel;
		upTreeId = builder.upTreeId;
		treeFolderName = builder.treeFolderName;
		sndqty = builder.sndqty;
		chnlMode = builder.chnlMode;
		cntsExecYn = builder.cntsExecYn;
		songCount = builder.songCount;
		regDt = builder.regDt;
		modDt = builder.modDt;
		lvl = builder.lvl;
		tempUpTrId = builder.tempUpTrId;
		resltn = builder.resltn;
		downloadUrl = builder.downloadUrl;
		screenNailUrl = builder.screenNailUrl;
		tagIdList = builder.tagIdList;
		
	}


	/**
	 * Each setter returns this so calls can be chained, and build() comes last. Most strings start
	 * as "", treeLevel starts as "0" and workType as NEW, which keeps the display getters from
	 * meeting null.
	 */
	public static final class Builder{
		private WorkType workType = WorkType.NEW;
		/**
		 * The only field without a default apart from tagIdList, so it stays null unless
		 * setMediaType is called.
		 */
		private MediaMetaType mediaType;
		private String memberNumber = "";
		private String treeId = "";
		private String contentsId = "";
		private String fileName = "";	
		private String filePath = "";	
		private String orgnFilePath = "";	
		private String originalFileSize = "";	
		private String documentKind = "";	
		private String title = "";	
		private String genre= "";	
		private String audioCodec= "";	
		private String duration= "";	
		private String productYear= "";	
		private String albumName= "";	
		private String audioQuality= "";	
		private String singer= "";	
		private String trackNumber= "";	
		private String videoCodec= "";	
		private String subtitles= "";	
		private String location= "";	
		private String resolution= "";	
		private String gradeCode= "";	
		private String thumbnailYn= "";	
		private String bitRate= "";	
		private String objectID= "";	
		private String thumbnailPath= "";	
		private String deviceID= "";	
		private String deviceType= "";	
		private String originalFileName= "";	
		private String registryDate= "";	
		private String modifiedDate= "";	
		private String deletedYn= "";	
		private String channelType= "";	
		private String viewCount= "";	
		private String sharedCount= "";	
		private String playDate= "";	
		private String playTime= "";	
		private String tag1name = "";
		private String tag2name = "";
		private String upTreeId = "";
		private String treeFolderName = "";
		private String treeLevel = "0";
		private String cntsExecYn = "";
		private String songCount = "";
		private String sndqty = "";
		private String chnlMode = "";
		private String regDt = "";
		private String modDt = "";
		private String lvl = "";
		private String tempUpTrId = "";
		private String resltn = "";
		private String downloadUrl = "";
		private String screenNailUrl= "";
		/**
		 * Left null, unlike the string fields, so getTagIdList returns null unless a list is set.
		 */
		private ArrayList<String> tagIdList = null;
	

		public Builder(){}
		
		/**
		 * Sets only the work type, name, path and size; every other field keeps its default, so
		 * mediaType still needs setMediaType.
		 */
		public Builder(WorkType workType, String filename, String filePath, String oriFileSize){
		 this.workType =	workType;
		 this.fileName =	filename;
		 this.filePath =	filePath;
		 this.originalFileSize =	oriFileSize;
		}
		

		
		/**
		 * Passing null here makes getWorkType throw on the built object.
		 */
		public Builder setWorkType(WorkType workType){
			this.workType = workType;
			return this;
		}
		
		public Builder setMemberNumber(String memberNumber){
			this.memberNumber = memberNumber;
			return this;
		}		

		public Builder setFileName(String fileName){
			this.fileName = fileName;
			return this;
		}		

		public Builder setUpTreeId(String upTreeId){
			this.upTreeId = upTreeId;
			return this;
		}

		public Builder setTreeLevel(String treeLevel){
			this.treeLevel = treeLevel;
			return this;
		}
	
		public Builder setTag1Name(String tag1name){
			this.tag1name = tag1name;
			return this;
		}

		/**
		 * Stores into treeFolderName, which getTreeName reads; an empty name later comes back as
		 * "ROOT".
		 */
		public Builder setTreeName(String treeFolderName){
			this.treeFolderName = treeFolderName;
			return this;
		}
		
		public Builder setTag2Name(String tag2name){
			this.tag2name = tag2name;
			return this;
		}

		
		public Builder setFilePath(String filePath){
			this.filePath = filePath;
			return this;
		}
		public Builder setOriginalFilePath(String orgnFilePath){
			this.orgnFilePath = orgnFilePath;
			return this;
		}
		
		public Builder setOriginalFileSize(String originalFileSize){
			this.originalFileSize = originalFileSize;
			return this;
		}

		
		public Builder setDeviceID(String deviceID){
			this.deviceID = deviceID;
			return this;
		}		
		public Builder setDeviceType(String deviceType){
			this.deviceType = deviceType;
			return this;
		}		
		public Builder setOriginalFileName(String originalFileName){
			this.originalFileName = originalFileName;
			return this;
		}		
		public Builder setRegistryDate(String registryDate){
			this.registryDate = registryDate;
			return this;
		}		
		public Builder setModifiedDate(String modifiedDate){
			this.modifiedDate = modifiedDate;
			return this;
		}		
		public Builder setDeletedYn(String deletedYn){
			this.deletedYn = deletedYn;
			return this;
		}		
		public Builder setChannelType(String channelType){
			this.channelType = channelType;
			return this;
		}		
		public Builder setViewCount(String viewCount){
			this.viewCount = viewCount;
			return this;
		}
		public Builder setSharedCount(String sharedCount){
			this.sharedCount = sharedCount;
			return this;
		}		
		public Builder setPlayDate(String playDate){
			this.playDate = playDate;
			return this;
		}		
		public Builder setPlayTime(String playTime){
			this.playTime = playTime;
			return this;
		}		
		public Builder setTreeId(String treeId){
			this.treeId = treeId;
			return this;
		}		
		public Builder setContentsId(String contentsId){
			this.contentsId = contentsId;
			return this;
		}		
		public Builder setMediaType(MediaMetaType mediaType){
			this.mediaType = mediaType;
			return this;
		}
		public Builder setDocumentKind(String documentKind){
			this.documentKind = documentKind;
			return this;
		}
		public Builder setTitle(String title){
			this.title = title;
			return this;
		}

		public Builder setGenre(String genre){
			this.genre = genre;
			return this;
		}

		public Builder setAudioCodec(String audioCodec){
			this.audioCodec = audioCodec;
			return this;
		}

		public Builder setDuration(String duration){
			this.duration = duration;
			return this;
		}

		public Builder setProductYear(String productYear){
			this.productYear = productYear;
			return this;
		}

		public Builder setAlbumName(String albumName){
			// The only setter that turns null into "", so getAlbumName never returns null.
			this.albumName = albumName == null ? "" : albumName;
			return this;
		}

		public Builder setAudioQuality(String audioQuality){
			this.audioQuality = audioQuality;
			return this;
		}

		public Builder setSinger(String singer){
			this.singer = singer;
			return this;
		}

		public Builder setTrackNumber(String trackNumber){
			this.trackNumber = trackNumber;
			return this;
		}

		public Builder setVideoCodec(String videoCodec){
			this.videoCodec = videoCodec;
			return this;
		}

		public Builder setSubtitles(String subtitles){
			this.subtitles = subtitles;
			return this;
		}

		public Builder setLocation(String location){
			this.location = location;
			return this;
		}

		public Builder setResolution(String resolution){
			this.resolution = resolution;
			return this;
		}

		public Builder setGradeCode(String gradeCode){
			this.gradeCode = gradeCode;
			return this;
		}

		public Builder setThumbnailYn(String thumbnailYn){
			this.thumbnailYn = thumbnailYn;
			return this;
		}

		public Builder setBitRate(String bitRate){
			this.bitRate = bitRate;
			return this;
		}

		public Builder setObjectID(String objectID){
			this.objectID = objectID;
			return this;
		}
		public Builder setThumbnailPath(String thumbnailPath){
			this.thumbnailPath = thumbnailPath;
			return this;
		}
		public Builder setCntsExecYn(String cntsExecYn){
			this.cntsExecYn = cntsExecYn;
			return this;
		}
		public Builder setSongCount(String songCount){
			this.songCount = songCount;
			return this;
		}
		public Builder setFrequency(String sndqty){
			this.sndqty = sndqty;
			return this;
		}
		public Builder setChannelMode(String chnlMode){
			this.chnlMode = chnlMode;
			return this;
		}
		public Builder setRegDt(String regDt){
			this.regDt = regDt;
			return this;
		}
		public Builder setModDt(String modDt){
			this.modDt = modDt;
			return this;
		}
		public Builder setLvl(String lvl){
			this.lvl = lvl;
			return this;
		}
		public Builder setTempUpTrId(String tempUpTrId){
			this.tempUpTrId = tempUpTrId;
			return this;
		}
		public Builder setResltn(String resltn){
			this.resltn = resltn;
			return this;
		}
		public Builder setDownloadUrl(String downloadUrl){
			this.downloadUrl = downloadUrl;
			return this;
		}
		
		public Builder setScreenNailUrl(String screenNailUrl){
			this.screenNailUrl = screenNailUrl;
			return this;
		}
		/**
		 * Keeps the given list itself rather than a copy.
		 */
		public Builder setTagIdList(ArrayList<String> tagIdList){
			this.tagIdList = tagIdList;
			return this;
		}
		/**
		 * Can be called more than once; each call makes a new MetaData from the builder's current
		 * values.
		 */
		public MetaData build(){
			return new MetaData(this);
		}

	}
}
