/*
 * Holds the music attributes of one Metadata item. The constructor sets every string to "" and
 * every number to 0, fromMedia then copies values from an AudioMedia and turns its numbers into
 * text, and the getters add fallback display text when title or singer is empty.
 */
package com.cysanix.tcloud.agent.metadata;

import com.cysanix.core.mediacursor.AudioMedia;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.util.Util;

public class MusicSpec {

	public String id;
	public String albumid;
	public String trackNumber;
	public String albumName;
	public String genre;
	public String audioCodec;
	public String duration;
	public String productYear;
	public String audioQuality;
	public int year;
	public String singer;
	public String title;
	public int isMusic;

    /**
     * Used by getTitle as the source of the fallback name, and set once in the constructor.
     */
    public final Metadata metadata;
    public long durationLong;
	public String bitRate;
	public String sndqty;
	public String chnlMode;

	public MusicSpec(Metadata metadata) {
		id = "";
		albumid = "";
		title = "";
		genre = "";
		audioCodec = "";
		duration = "";
		productYear = "";
		albumName = "";
		audioQuality = "";
		singer = "";
		trackNumber = "";
		durationLong = 0;
	    sndqty = "";
		bitRate = "";
		chnlMode = "";
		year = 0;
		isMusic = 0;
		this.metadata = metadata;
	}
	
	/**
	 * A null audio leaves all constructor defaults. Strings are copied as they are, duration is
	 * formatted through Util.getDuration while durationLong keeps the raw value, and a year of 0
	 * becomes the text "0".
	 */
	public void fromMedia(AudioMedia audio) {
		if (audio != null) {
			title = audio.title;
			genre = audio.genre;
			durationLong = audio.duration;
			duration = Util.getDuration(audio.duration);
			Trace.Debug("durationLong = " + durationLong);
			Trace.Debug("duration = " + audio.duration);
			productYear = Integer.toString(audio.year);
			
			albumName = audio.album;
			singer = audio.artist;
			year = audio.year;
			isMusic = audio.isMusic;
			
			id = Long.toString(audio.id);
			albumid = Long.toString(audio.albumId);
			
			trackNumber = Integer.toString(audio.track);
		}
	}
	
	/**
	 * Falls back in order: title, then metadata.name, then a fixed placeholder string, with null
	 * and empty treated alike at each step.
	 */
	public String getTitle() {
		String returnValue;
		
		if (title == null || title.length() == 0) {
			if (metadata.name != null && metadata.name.length() > 0) {
				returnValue = metadata.name;				
			} else {
				returnValue = "알 수 없는 제목";
			}
		} else {
			returnValue = title;			
		}
		
		return returnValue;
	}
	
	/**
	 * An empty singer gives a fixed placeholder string in place of the name.
	 */
	public String getSinger() {
		String returnValue;
		if (singer.length() == 0)
			 returnValue = "알 수 없는 아티스트";
		else
			returnValue = singer;
		
		return returnValue;
	}

    private static final String LOG_TAG = MusicSpec.class.getSimpleName();
}
