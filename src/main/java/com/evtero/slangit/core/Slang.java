package com.evtero.slangit.core;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Slang class represents a single slang term.
 */
public class Slang extends IndexedTerm implements Serializable {
	
	public static final int SMH_SLANG_ID = 342;
	
	int type;
	String comments;
	String example;
	String related;

	public Slang() {
		// this space intentionally left blank
	}
	
	public Slang(int id, String title, String subtitle, int stars, int type,
				 String comments, String example, String related) {
		super(id, title, subtitle, stars);
		this.type = type;
		this.comments = comments;
		this.example = example;
		this.related = related;
	}
	
	// boilerplate

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getRelated() {
		return related;
	}

	public void setRelated(String related) {
		this.related = related;
	}
	
	// other stuff
	
	/**
	 * Returns a list of the related terms.
	 * <p>
	 * The string contained in the "related" field of the Slang
	 * object is parsed, and each related term is put into a list as a pair
	 * of its title and its ID (0 if missing or invalid).  If
	 * the related field is null or empty, an empty list will be returned.
	 *  
	 * @return A list where each pair contains one related term.
	 */
	public List<Pair<String, Integer>> relatedTermsAsArray() {
		return parseRelatedString(related);
	}
	
	/**
	 * Parses one related term per line in the form "title,id". A line with exactly two comma parts
	 * and a numeric id keeps that id; any other shape, or a non-numeric id, gets 0. For example,
	 * "lol,12\nbrb" gives (lol, 12) and (brb, 0).
	 */
	public static List<Pair<String, Integer>> parseRelatedString(String related) {
		List<Pair<String, Integer>> pairs = new ArrayList<Pair<String, Integer>>();
		if (related == null || related.equals("")) {
			return pairs;
		}
		List<String> allRelatedArray = Arrays.asList(related.split("\n"));
		for(String relatedItem : allRelatedArray) {
			Pair<String, Integer> item;
			String[] relatedArray = relatedItem.split(",");
			// split drops trailing empty parts, so only a line of bare commas gives an empty array
			// and is skipped; an empty line still yields ("", 0).
			if (relatedArray.length == 0) {
				// skip to the next item in the loop
				continue;
			} else if (relatedArray.length != 2) {
				item = new Pair<String, Integer>(relatedArray[0], NO_ID);
			} else {
				try {
					// Integer.valueOf rejects surrounding spaces, so "lol, 12" gets id 0.
					int relatedId = Integer.valueOf(relatedArray[1]);
					item = new Pair<String, Integer>(relatedArray[0], relatedId);
				} catch (NumberFormatException e) {
					item = new Pair<String, Integer>(relatedArray[0], NO_ID);
				}
			}
			pairs.add(item);
		}
		return pairs;
	}

}
