/*
 * Holds one tag record's fields as strings, created through the nested Builder. The Builder has no
 * defaults, so any field not set stays null. Both shortcut constructors set workType and
 * mediaType, which getWorkType and getMediaType dereference to return their codes. The nested
 * enums map search modes, sort keys and sort directions to the string codes their getters return.
 */
package com.cysanix.tcloud.agent.network.protocol.data;

public class TagData {
	private WorkType workType;
	private MediaMetaType mediaType;
	private String tagType;
	private String tagID;//태그 아이디
	private String tagName;//태그 이름
	private String groupTagID;  //묶음태그 ID
	private String contentsID;//컨텐츠 아이디
	private String deviceType;//디바이스 타입
	private String deviceID;//디바이스 아이디
	private String regDate;//등록일
	private String modifyDate;//수정일
	private String searchDate;//검색 최근일
	private String tagRegCount;//태그 검색 횟수
	private String channelType;//채널 타입
	private String tagThumbnailID;//태그의 썸네일 아이디
	private String tagThumbnailPath;//태그 썸네일 패스
	private String chosung;

	


	public String getChosung() {
		return chosung;
	}
	public String getRegDate() {
		return regDate;
	}
	
	public String getModifyDate() {
		return modifyDate;
	}
	
	public String getSearchDate() {
		return searchDate;
	}
	public String getTagRegCount() {
		return tagRegCount;
	}
	public String getChannelType() {
		return channelType;
	}
	public String getTagThumbnailID() {
		return tagThumbnailID;
	}
	public String getTagThumbnailPath() {
		return tagThumbnailPath;
	}
	
	/**
	 * Throws NullPointerException when the no-argument Builder was used without setWorkType;
	 * getMediaType needs mediaType set in the same way.
	 */
	public String getWorkType() {
		return workType.getWorkType();
	}
	
	public String getMediaType() {
		return mediaType.getMediaType();
	}
	public String getTagType() {
		return tagType;
	}	
	public String getTagID() {
		return tagID;
	}		
	public String getTagName() {
		return tagName;
	}


	public String getGroupTagID() {
		return groupTagID;
	}
	public String getContentsID() {
		return contentsID;
	}

	public String getDeviceType() {
		return deviceType;
	}
	
	public String getDeviceID() {
		return deviceID;
	}

	
	/**
	 * Copies each builder field one to one and leaves the builder unchanged, so it can build
	 * again.
	 */
	public TagData(Builder builder){
		workType = builder.workType;
		groupTagID = builder.groupTagID;  //묶음태그 ID
		mediaType = builder.mediaType;
		tagID	=	builder.tagID;
		tagName = builder.tagName;
		tagType = builder.tagType;
		contentsID = builder.contentsID;
		deviceType = builder.deviceType;
		deviceID	=	builder.deviceID;
		regDate = builder.regDate;
		modifyDate = builder.modifyDate;
		searchDate = builder.searchDate;
		tagRegCount = builder.tagRegCount;
		channelType = builder.channelType;
		tagThumbnailID = builder.tagThumbnailID;
		tagThumbnailPath = builder.tagThumbnailPath;
		chosung = builder.chosung;
		
	}


	/**
	 * Unlike MetaData.Builder, every field here starts null, so getters return null for anything
	 * never set.
	 */
	public static final class Builder{
		private WorkType workType;
		private MediaMetaType mediaType;
		private String tagType;
		private String tagID;//태그 아이디
		private String tagName;//태그 이름
		private String groupTagID;  //묶음태그 ID
		private String contentsID;//컨텐츠 아이디
		private String deviceType;//디바이스 타입
		private String deviceID;//디바이스 아이디
		private String regDate;//등록일
		private String modifyDate;//수정일
		private String searchDate;//검색 최근일
		private String tagRegCount;//태그 검색 횟수
		private String channelType;//채널 타입
		private String tagThumbnailID;//태그의 썸네일 아이디
		private String tagThumbnailPath;//태그 썸네일 패스
		private String chosung;
	 

		/**
		 * Leaves workType and mediaType null; set both before calling getWorkType or getMediaType
		 * on the result.
		 */
		public Builder(){}
		
		/*태크 검색 데이터 */
		public Builder(WorkType workType, MediaMetaType mediaType, String tagType){
			 // Only workType, mediaType and tagType are set here; the ids, names and dates stay
			 // null.
			 this.workType = workType;
			 this.tagType = tagType;
			 this.mediaType = mediaType;
		}
		
		/*미디어 그룹 태그 테이터 */
		public Builder(WorkType workType, MediaMetaType mediaType, String contentsID, String deviceID, String deviceType){
			 // Sets the two enums plus the content and device identifiers, while tagID, tagName
			 // and tagType stay null.
			 this.workType = workType;
			 this.deviceID = deviceID;
			 this.mediaType = mediaType;
			 this.contentsID = contentsID;
			 this.deviceType = deviceType;
		}
		
		public Builder setWorkType(WorkType workType){
			this.workType = workType;
			return this;
		}		
		
		public Builder setMediaType(MediaMetaType mediaType){
			this.mediaType = mediaType;
			return this;
		}		
		
		public Builder setTagType(String tagType){
			this.tagType = tagType;
			return this;
		}		
		
		public Builder setTagID(String tagID){
			this.tagID = tagID;
			return this;
		}		

		public Builder setTagName(String tagName){
			this.tagName = tagName;
			return this;
		}
		
		public Builder setGroupTagID(String groupTagID){
			this.groupTagID = groupTagID;
			return this;
		}		
		
		public Builder setContentsID(String contentsID){
			this.contentsID = contentsID;
			return this;
		}		
		public Builder setDeviceType(String deviceType){
			this.deviceType = deviceType;
			return this;
		}		
		
		public Builder setDeviceID(String deviceID){
			this.deviceID = deviceID;
			return this;
		}		
		public Builder setRegDate(String regDate){
			this.regDate = regDate;
			return this;
		}		
		public Builder setModifyDate(String modifyDate){
			this.modifyDate = modifyDate;
			return this;
		}		
		public Builder setSearchDate(String searchDate){
			this.searchDate = searchDate;
			return this;
		}
		public Builder setTagRegCount(String tagRegCount){
			this.tagRegCount = tagRegCount;
			return this;
		}		
		public Builder setChannelType(String channelType){
			this.channelType = channelType;
			return this;
		}
		
		public Builder setTagThumbnailID(String tagThumbnailID){
			this.tagThumbnailID = tagThumbnailID;
			return this;
		}
		
		public Builder setTagThumbnailPath(String tagThumbnailPath){
			this.tagThumbnailPath = tagThumbnailPath;
			return this;
		}
		
		public Builder setChosung(String chosung){
			this.chosung = chosung;
			return this;
		}
		
		
		
		
		/**
		 * Each call returns a new TagData built from the builder's current values.
		 */
		public TagData build(){
			return new TagData(this);
		}
		
		

	}
	
	public enum SearchType{
		/**
		 * Codes run from "0" to "2"; for example, CHOSUNG gives "1".
		 */
		ALL("0"),CHOSUNG("1"),TAG_NAME("2");
		private String orderValue = "";
		private SearchType(String value) {
			orderValue = value;
		}
		public String getSearchType() {
			return orderValue;
		}
	}
	
	public enum OrderValues{
		
		/**
		 * Each sort key has its own code from "0" to "9"; for example, ARTIST gives "6".
		 */
		FILENAME("0"),REGDATE("1"),RESOLUTION("2"),SIZE("3"),MODIFY_DATE("4"),PLAY_TIME("5"),ARTIST("6"),ALBUM_NAME("7"),GENRE("8"),EXTENSION("9");
		
		private String orderValue = "";

		private OrderValues(String value) {
			orderValue = value;
		}

		public String getOrderValue() {
			return orderValue;
		}
	}
	
	public enum OrderTypes{
		
		/**
		 * Codes overlap: ASC and CLOUD_VIEW_FREQUENCY both give "1", and DESC and CLOUD__VIEW_REG
		 * both give "2". A code alone therefore does not tell which constant produced it.
		 */
		ASC("1"),DESC("2"),CLOUD_VIEW_CHOSUNG("0"),CLOUD_VIEW_FREQUENCY("1"),CLOUD__VIEW_REG("2");
		
		private String orderType = "";

		private OrderTypes(String type) {
			orderType = type;
		}

		public String getOrderType() {
			return orderType;
		}
	}
}
