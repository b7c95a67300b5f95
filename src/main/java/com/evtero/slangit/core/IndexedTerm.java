package com.evtero.slangit.core;

import java.io.Serializable;

/**
 * The IndexedTerm class holds what every term has: its database id, a title, a subtitle and a
 * popularity in stars.
 */
public class IndexedTerm implements Serializable {

	/** The id of a term that has no row, such as a related term listed without an id. */
	public static final int NO_ID = 0;

	protected int id;
	protected String title;
	protected String subtitle;
	protected int stars;

	public IndexedTerm() {
		// this space intentionally left blank
	}

	public IndexedTerm(int id, String title, String subtitle, int stars) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.stars = stars;
	}

	// boilerplate

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

}
