/*
 * Holds an item id and count; Client keeps these in ground-item deques.
 */
package com.bribevex.entity;

public final class Item {
	public int ID;
	public int itemCount;

	public Item(int ID, int itemCount) {
		this.ID = ID;
		this.itemCount = itemCount;
	}
}
