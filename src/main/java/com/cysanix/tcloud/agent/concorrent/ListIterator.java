/*
 * Iterator that can also start at a given position, step back and read the current item.
 */
package com.cysanix.tcloud.agent.concorrent;

import java.util.Iterator;

public interface ListIterator<E> extends Iterator<E> {

	public void start(int startPosition);

	public E prev();
	public E current();

}
