/*
 * Keeps Metadata entries of one type in a DataList and finds an entry by its content ID. A shared
 * static list exists for each type, and the list's table name comes from its type.
 */
package com.cysanix.tcloud.agent.metadata;

import com.cysanix.tcloud.agent.concorrent.DataList;

public class MetadataList extends DataList<Metadata> {
	public static MetadataList PHOTO = new MetadataList(MetadataType.PHOTO);
	public static MetadataList AUDIO = new MetadataList(MetadataType.MUSIC);
	public static MetadataList VIDEO = new MetadataList(MetadataType.VIDEO);
	public static MetadataList DOCUMENT = new MetadataList(MetadataType.DOCUMENT);
	
	private MetadataType type;
	
	public MetadataList(MetadataType type) {
		this.type = type;
	}
	
	public MetadataType getType() {
		return type;
	}
	
	/**
	 * Scans datas in order and returns the first entry whose id equals contentId. It returns null
	 * when nothing matches, including when contentId is null.
	 */
	public Metadata findMetadata(String contentId) {
		Metadata metadata = null;
		for (Metadata target : datas) {
			if (target.id.equals(contentId)) {
				metadata = target;
				break;
			}
		}
		return metadata;
	}
	
	public String getTableName() {
		return type.getMetadataTableName();
	}
}
