/*
 * List of tags for one tag type and one media type, with lookups by name or id over the inherited
 * datas list.
 */
package com.cysanix.lib.medialibrary.tagmanager;

import com.cysanix.tcloud.agent.concorrent.DataList;
import com.cysanix.tcloud.agent.metadata.MetadataType;

public class TagList extends DataList<TagInfo> {
	private TagType tagType;
	private MetadataType mediaType;
	
	public TagList(TagType tagType, MetadataType mediaType) {
		this.tagType = tagType;
		this.mediaType = mediaType;
	}

	public TagType getTagType() {
		return this.tagType;
	}
	
	public MetadataType getMediaType() {
		return this.mediaType;
	}
	
	/**
	 * Scans the whole list without stopping, so with duplicate names the last match wins. Returns
	 * null when no tag matches.
	 */
	public TagInfo findByName(String name) {
		TagInfo tagInfo = null;
		
		for (TagInfo each : this.datas) {
			if (each.getName().equals(name)) {
				tagInfo = each;
			}
		}
		
		return tagInfo;
	}
	
	/**
	 * Same scan as findByName, keyed on id: the last match wins, and null comes back when none
	 * match.
	 */
	public TagInfo findById(String id) {
		TagInfo tagInfo = null;
		
		for (TagInfo each : this.datas) {
			if (each.getId().equals(id)) {
				tagInfo = each;
			}
		}
		
		return tagInfo;
	}
	
	/**
	 * Returns the first matching position, or -1 when no tag has the name.
	 */
	public int getIndexByName(String name) {
		int index = -1;
		
		for (int i = 0 ; i < this.datas.size() ; i++) {
			TagInfo each = datas.get(i);
			if (each.getName().equals(name)) {				
				index = i;
				break;
			}
		}
		
		return index;
	}
}
