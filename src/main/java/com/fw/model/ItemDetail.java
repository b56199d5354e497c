/*
 * Plain data holder for one item's id, name, links and description.
 */
package com.fw.model;

public class ItemDetail {
	public int id;
	public String name;
	public String url;
	public String imageUrl;
	public String description;
}
