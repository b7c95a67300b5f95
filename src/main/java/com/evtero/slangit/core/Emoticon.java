/*
 * Holds one emoticon term: the id, title, subtitle and stars go to IndexedTerm, and this class
 * adds display, multi, comments and kaomoji. HtmlHelper renders the title as the symbol, the
 * subtitle as the name and the comments as notes.
 */
package com.evtero.slangit.core;

import java.io.Serializable;

/**
 * The Emoticon class represents a single emoticon term.
 */
public class Emoticon extends IndexedTerm implements Serializable {
	
	protected int display;
	protected boolean multi;
	protected String comments;
	protected boolean kaomoji;
	
	/**
	 * Leaves every added field at its Java default (0, false, null) so the setters can fill the
	 * object in later.
	 */
	public Emoticon() {
		// this space intentionally left blank
	}
	
	/**
	 * The first four arguments are handed to IndexedTerm unchanged, and only the last four are
	 * stored here.
	 */
	public Emoticon(int id, String title, String subtitle, int stars, int display, boolean multi, String comments, boolean kaomoji) {
		super(id, title, subtitle, stars);
		this.display = display;
		this.multi = multi;
		this.comments = comments;
		this.kaomoji = kaomoji;
	}
	
	// boilerplate

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public boolean isMulti() {
		return multi;
	}

	public void setMulti(boolean multi) {
		this.multi = multi;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public boolean isKaomoji() {
		return kaomoji;
	}

	public void setKaomoji(boolean kaomoji) {
		this.kaomoji = kaomoji;
	}

}
