/*
 * Immutable description of a tag, created only through its Builder. The builder fills a mutable
 * parameter holder through chained setters. Build copies that holder into a fresh one owned by the
 * new TagInfo, so later setter calls on the same builder never change tags already built. Unset
 * text fields stay empty strings, and the media and tag types stay null. Static helpers make the
 * shared empty instance and group tags that stand for a whole group rather than a stored tag.
 */
package com.cysanix.lib.medialibrary.tagmanager;

import com.cysanix.tcloud.agent.metadata.MetadataType;

public class TagInfo {
	
	/**
	 * Every field keeps its default, with media type and tag type null, so neither isMediaTag nor
	 * isGroupTag is true.
	 */
	public final static TagInfo NONE = new Builder().build();
	
	/**
	 * Uses the TCLOUD code, "0", as the channel.
	 */
	public static TagInfo createAllGroupTagInfo(MetadataType mediaType) {
		return createSpecialGroupTagInfo(mediaType, ChannelType.TCLOUD.getTypeCode());
	}
	
	public static TagInfo createSpecialGroupTagInfo(MetadataType mediaType, String channelCode) {
		// The "all" group id marks the result as a special group tag, while id and name stay
		// empty.
		return new Builder()
			.setMediaType(mediaType)
			.setTagType(TagType.GROUP)
			.setChannelCode(channelCode)
			.setGroupTagId("all") // dummy id to identify special tag info
			.build();
	}
	
	/**
	 * Mutable holder used by both Builder and TagInfo. Its field defaults define what an unset
	 * value reads as.
	 */
	private static class TagInfoParam {
		private String id = "";
		private String name = "";
		private MetadataType mediaType = null;
		private String regDate = "";
		private String modDate = "";
		private String searchDate = "";
		private String regCount = "";
		private TagType tagType = null;
		private String groupTagId = "";
		private String channelCode = "";
		private String thumbnailId = "";
		private String thumbnailPath = "";
	}
	
	private final TagInfoParam param;
	
	private TagInfo(TagInfoParam param) {
		// Copying into a new holder keeps this instance independent of the builder, which keeps
		// its own holder and may be reused.
		this.param = new TagInfoParam();
		
		this.param.id = param.id;
		this.param.name = param.name;
		this.param.mediaType = param.mediaType;
		this.param.regDate = param.regDate;
		this.param.modDate = param.modDate;
		this.param.searchDate = param.searchDate;
		this.param.regCount = param.regCount;
		this.param.tagType = param.tagType;
		this.param.groupTagId = param.groupTagId;
		this.param.channelCode = param.channelCode;
		this.param.thumbnailId = param.thumbnailId;
		this.param.thumbnailPath = param.thumbnailPath;
	}

	public String getId() {
		return param.id;
	}
	
	public String getName() {
		return param.name;
	}
	
	public MetadataType getMediaType() {
		return param.mediaType;
	}
	
	public String getRegDate() {
		return param.regDate;
	}
	
	public String getModDate() {
		return param.modDate;
	}
	
	public String getSearchDate() {
		return param.searchDate;
	}
	
	public String getRegCount() {
		return param.regCount;
	}
	
	public TagType getTagType() {
		return param.tagType;
	}
	
	public String getGroupTagId() {
		return param.groupTagId;
	}
	
	public String getChannelCode() {
		return param.channelCode;
	}
	
	public String getThumbnailId() {
		return param.thumbnailId;
	}
	
	public String getThumbnailPath() {
		return param.thumbnailPath;
	}
	
	/**
	 * Compares enum constants by identity, and a null tag type makes both this and isGroupTag
	 * false.
	 */
	public boolean isMediaTag() {
		return param.tagType == TagType.MEDIA;
	}
	
	public boolean isGroupTag() {
		return param.tagType == TagType.GROUP;
	}
	
	public static class Builder {
		private TagInfoParam param = new TagInfoParam();

		public Builder setId(String id) {
			param.id = id;
			return this;
		}
		
		public Builder setName(String name) {
			param.name = name;
			return this;
		}
		
		public Builder setMediaType(MetadataType mediaType) {
			param.mediaType = mediaType;
			return this;
		}
		
		public Builder setRegDate(String regDate) {
			param.regDate = regDate;
			return this;
		}
		
		public Builder setModDate(String modDate) {
			param.modDate = modDate;
			return this;
		}
		
		public Builder setSearchDate(String searchDate) {
			param.searchDate = searchDate;
			return this;
		}
		
		public Builder setRegCount(String regCount) {
			param.regCount = regCount;
			return this;
		}
		
		public Builder setTagType(TagType tagType) {
			param.tagType = tagType;
			return this;
		}
		
		public Builder setGroupTagId(String groupTagId) {
			param.groupTagId = groupTagId;
			return this;
		}
		
		public Builder setChannelCode(String channelCode) {
			param.channelCode = channelCode;
			return this;
		}
		
		public Builder setThumbnailId(String thumbnailId) {
			param.thumbnailId = thumbnailId;
			return this;
		}
		
		public Builder setThumbnailPath(String thumbnailPath) {
			param.thumbnailPath = thumbnailPath;
			return this;
		}
		
		/**
		 * Each call returns a new TagInfo from the current settings. One builder can therefore
		 * produce several tags that differ only by the setters called in between.
		 */
		public TagInfo build() {
			return new TagInfo(param);
		}
	}
}
