/*
 * Stand-in for the EMC Atmos client library (com.emc.esu.api): see EsuApi.
 */
package com.emc.esu.api;

/**
 * The id of a stored object.
 */
public class ObjectId {

	private final String id;

	public ObjectId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}
}
