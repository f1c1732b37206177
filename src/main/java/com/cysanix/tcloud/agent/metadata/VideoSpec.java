/*
 * Holds the display attributes of one video. The constructor sets every string to "", durationLong
 * to 0 and isSmi to false. fromMedia copies only title, resolution, dateTaken and both duration
 * forms from a VideoMedia, so the other fields keep their defaults.
 */
package com.cysanix.tcloud.agent.metadata;

import com.cysanix.core.mediacursor.VideoMedia;
import com.cysanix.tcloud.agent.util.Util;

public class VideoSpec {
	public String title;
	public String videoCodec;
	public String subtitles;
	public String location;
	public String resolution;
	public String gradeCode;
	public String thumbnailYn;
	public String deletedYn;
	public String bitRate;
	public String channelType;
	public String viewCount;
	public boolean isSmi;
	public String sharedCount;
	public String playTime;
	public String playDate;
	public String duration;
	public String dateTaken;
	public long durationLong;
	
	public VideoSpec() {
		videoCodec = "";
		subtitles = "";
		location = "";
		resolution = "";
		gradeCode = "";
		thumbnailYn = "";
		deletedYn = "";
		bitRate = "";
		channelType = "";
		viewCount = "";
		sharedCount = "";
		playTime = "";
		playDate = "";
		duration = "";
		title = "";
		dateTaken = "";
		durationLong = 0;
		
		isSmi = false;
	}

	/**
	 * A null video leaves all defaults. duration gets the text from Util.getDuration and
	 * durationLong the raw value.
	 */
	public void fromMedia(VideoMedia video) {
		if (video != null) {
			title = video.title;
			resolution = video.resolution;
			// dateTaken holds the raw long value as decimal text, with no date formatting.
			dateTaken = Long.toString(video.dateTaken);
			duration = Util.getDuration(video.duration);
			durationLong = video.duration;
		}
	}
}
