/*
 * Holds an item's id, name, address, phone and selected flag.
 */
package com.fw.model;

public class ItemInfo {
	public int id;
	public String name;
	public String address;
	public String phone;
	public boolean selected;
}
