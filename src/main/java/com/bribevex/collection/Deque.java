/*
 * Keeps objects in insertion order with one shared cursor: getFirst restarts it, getNext advances
 * it and returns null at the end or before any getFirst.
 */
package com.bribevex.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Deque {
	private final List<Object> nodes = new ArrayList<>();
	private Iterator<Object> cursor;

	public void insertBack(Object node) {
		nodes.add(node);
	}

	public Object getFirst() {
		cursor = nodes.iterator();
		return getNext();
	}

	public Object getNext() {
		return cursor != null && cursor.hasNext() ? cursor.next() : null;
	}
}
