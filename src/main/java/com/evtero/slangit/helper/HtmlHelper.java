/*
 * Builds whole HTML pages as strings for a slang term, a daily slang term, an emoticon, the app
 * info screen and a promotion screen. Every page starts with getHtmlPageHeader, which opens html,
 * head and body and picks stylesheets from SettingsHelper on each call, and ends with
 * getHtmlPageFooter, which closes body and html. Actions are written as relative links made of a
 * fixed path prefix plus a term id or a meaning token, for the page's host to interpret. A
 * synchronized lazy singleton keeps the application context so settings can be read at render
 * time.
 */
package com.evtero.slangit.helper;

import android.content.Context;

import com.evtero.slangit.core.Emoticon;
import com.evtero.slangit.core.IndexedTerm;
import com.evtero.slangit.core.Slang;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HtmlHelper {
	
	/**
	 * Followed by a related term's id in the related-terms table, by a meaning token in
	 * replaceSpecialChars links, and by an emoticon id on the copy icon.
	 */
	public static final String RELATED_ID_URL_PREFIX = "/rterm/";
	public static final String RELATED_MEANING_URL_PREFIX = "/meaning/";
	public static final String COPY_EMOTICON_URL_PREFIX = "/ecopy/";
	
	public static String SLANGIT_WEBSITE_URL = "https://termlookup.example/";
	public static String SHARPENED_WEBSITE_URL = "https://appmaker.example/";
	
	/**
	 * Each favorite prefix is followed by the term id. The link builders pick add or remove from
	 * the isFavorite flag, so the link always offers the opposite of the current state.
	 */
	public static String ADD_SLANG_FAVORITE_URL_PREFIX = "/add_slang_favorite/";
	public static String REMOVE_SLANG_FAVORITE_URL_PREFIX = "/remove_slang_favorite/";
	public static String ADD_EMOTICON_FAVORITE_URL_PREFIX = "/add_emo_favorite/";
	public static String REMOVE_EMOTICON_FAVORITE_URL_PREFIX = "/remove_emo_favorite/";
	
	private static HtmlHelper instance = null;
	
	public static synchronized HtmlHelper getInstance(Context context) {
		if (instance == null) {
			instance = new HtmlHelper(context.getApplicationContext());
		}
		return instance;
	}

	// context is used for app resource usage
	private Context context;
	
	// private constructor
	private HtmlHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * Medium and any value not listed here fall to the default sheet, text-medium.css.
	 */
	public static String stylesheetForTextSize(SettingsHelper.TextSize textSize) {
		switch (textSize) {
			case Smallest:
				return "text-smallest.css";
			case Small:
				return "text-small.css";
			case Large:
				return "text-large.css";
			case Largest:
				return "text-largest.css";
			default:
				return "text-medium.css";
		}
	}
	
	private String getViewAtChatSlangLinkForSlang(Slang slang, boolean isFavorite) {
		// A null slang or title gives an empty string, so the page simply has no link row.
		if (slang == null || slang.getTitle() == null) {
			return "";
		}
		String htmlView = "";
		// Spaces become underscores and the text is lowercased. For example, "Big Deal" becomes
		// "big_deal", and the link is the site URL plus "ss/big_deal".
		String title = slang.getTitle().replaceAll(" ", "_").toLowerCase();
		String url = SLANGIT_WEBSITE_URL + "ss/" + title;
		htmlView += "<table class=\"links\"><tr><td><a href=\"" + url + "\">View at termlookup.example</a></td>";
		if(isFavorite) {
			htmlView += "<td class=\"right\"><a href=\"" + REMOVE_SLANG_FAVORITE_URL_PREFIX + slang.getId() + "\">Remove from Favorites</a></td>";
		} else {
			htmlView += "<td class=\"right\"><a href=\"" + ADD_SLANG_FAVORITE_URL_PREFIX + slang.getId() + "\">Add to Favorites</a></td>";
		}
		htmlView += "</tr></table>";
		return htmlView;
	}
	
	private String getViewAtChatSlangLinkForEmoticon(Emoticon emoticon, boolean isFavorite) {
		String htmlView = "";
		// Builds the link from the subtitle (the emoticon's name) rather than the title, since the
		// title is the symbol itself, and uses "se/" in place of "ss/".
		String title = emoticon.getSubtitle().replaceAll(" ", "_").toLowerCase();
		String url = SLANGIT_WEBSITE_URL + "se/" + title;
		htmlView += "<table class=\"links\"><tr><td><a href=\"" + url + "\">View at termlookup.example</a></td>";
		if(isFavorite) {
			htmlView += "<td class=\"right\"><a href=\"" + REMOVE_EMOTICON_FAVORITE_URL_PREFIX + emoticon.getId() + "\">Remove from Favorites</a></td>";
		} else {
			htmlView += "<td class=\"right\"><a href=\"" + ADD_EMOTICON_FAVORITE_URL_PREFIX + emoticon.getId() + "\">Add to Favorites</a></td>";
		}
		htmlView += "</tr></table>";
		return htmlView;
	}
	
	/**
	 * Returns an open document ending just after the body tag; callers must append
	 * getHtmlPageFooter to close it.
	 */
	private String getHtmlPageHeader() {
		String htmlPageString = "";
		htmlPageString += "<!DOCTYPE HTML>";
		htmlPageString += "<html>";
		
		// head
		htmlPageString += "<head>";
		htmlPageString += "<meta charset=\"UTF-8\">";
		htmlPageString += "<link href=\"sid.css\" rel=\"stylesheet\" type=\"text/css\">";
		SettingsHelper settingsHelper = SettingsHelper.getInstance(context);
		// Settings are read on every call, so a text-size or color change applies to the next page
		// built.
		htmlPageString += "<link href=\"" + stylesheetForTextSize(settingsHelper.getTextSize()) + "\" rel=\"stylesheet\" type=\"text/css\">";
		if (settingsHelper.shouldInvertColors()) {
			htmlPageString += "<link href=\"sid-inverted.css\" rel=\"stylesheet\" type=\"text/css\">";
		}
		htmlPageString += "</head>";
		
		// body
		htmlPageString += "<body>";
		
		return htmlPageString;
	}
	
	/**
	 * Escapes every < and >, then restores only the exact listed tags, which carry no attributes.
	 * "<b>hi</b><i>" becomes "<b>hi</b>&lt;i&gt;". Ampersands are left as they are. Null returns
	 * null.
	 */
	private String replaceSpecialChars(String str, boolean linkMeaning) {
		if (str == null) {
			return null;
		}
		List<String> allowedList = Arrays.asList("br", "li", "/li", "b", "/b", "h1",
											     "/h1", "h2", "/h2", "h3", "/h3", "h4", "/h4",
											     "h5", "/h5", "h6", "/h6", "ol", "/ol", "ul",
												 "/ul", "li", "/li");
		String tmpStr = str;
		// Escaping runs before the allowed tags are restored, which is why a tag with attributes
		// or odd spacing, such as "<b class=x>", stays escaped.
		tmpStr = tmpStr.replace("<", "&lt;");
		tmpStr = tmpStr.replace(">", "&gt;");
		for(String item : allowedList) {
			tmpStr = tmpStr.replace("&lt;" + item + "&gt;", "<" + item + ">");
		}
		// The self-closing br forms are normalized to the plain tag. Newlines are turned into br
		// afterwards, so the inserted tags are not escaped again.
		tmpStr = tmpStr.replace("&lt;br/&gt;", "<br>");
		tmpStr = tmpStr.replace("&lt;br /&gt;", "<br>");
		tmpStr = tmpStr.replace("\n", "<br>");
		if (linkMeaning) {
			// Text between underscores becomes a meaning link. For example, "_lol_" becomes an
			// anchor to "/meaning/lol" showing "lol". Only letters, digits and slashes may sit
			// between the underscores.
			tmpStr = tmpStr.replaceAll("_([/a-zA-Z0-9]*)_", "<a href=\"" + RELATED_MEANING_URL_PREFIX + "$1\">$1</a>");
			// Handles the bracketed form, where "[laugh out loud|lol]" becomes an anchor to
			// "/meaning/lol" showing "laugh out loud". The text before the bar may hold spaces,
			// slashes and apostrophes; the token after it may hold underscores and hyphens.
			tmpStr = tmpStr.replaceAll("\\[([a-zA-Z0-9 \\/\\']+)\\|([a-zA-Z0-9_-]+)\\]", "<a href=\"" + RELATED_MEANING_URL_PREFIX + "$2\">$1</a>");
		}
		return tmpStr;
	}

	private String getHtmlContentForSlang(Slang slang, List<IndexedTerm> relatedSlang) {
		String name, type, comments, example;
		name = slang.getTitle();
		type = slang.getSubtitle();
		comments = replaceSpecialChars(slang.getComments(), true);
		// A blank line in the source has become two consecutive br tags, and this swaps them for a
		// spacer div. Comments must be non-null, since a null passes through replaceSpecialChars
		// and replaceAll then throws.
		comments = comments.replaceAll("<br><br>", "<div class=\"commentslinebreak\"></div>");
		example = replaceSpecialChars(slang.getExample(), true);
		
		String htmlContent = "";
		
		// header
		htmlContent += "<h1>" + name + "</h1>";
		htmlContent += "<table class=\"slang\">";
		
		// type
		htmlContent += "<tr>";
		htmlContent += "<th>" + type + "</th>";
		htmlContent += "</tr>";
		
		// comments
		htmlContent += "<tr>";
		htmlContent += "<td>" + comments + "</td>";
		htmlContent += "</tr>";
		
		// example
		htmlContent += "<tr>";
		htmlContent += "<td><div class=\"example\">\"" + example + "\"</div></td>";
		htmlContent += "</tr>";
		
		// related terms
		if(relatedSlang != null && relatedSlang.size() > 0) {
			htmlContent += "<tr><td>";
			htmlContent += "<table class=\"rterms\">";
			for(IndexedTerm indexedTerm : relatedSlang) {
				// Entries carrying NO_ID show only their title across both columns, with no link.
				// The rest link to "/rterm/" plus their id and show their subtitle in a second
				// column.
				if(indexedTerm.getId() == IndexedTerm.NO_ID) {
					htmlContent += "<tr><td colspan=\"2\">";
					htmlContent += indexedTerm.getTitle();
					htmlContent += "</td></tr>";
				} else {
					htmlContent += "<tr><td><a href=\"" + RELATED_ID_URL_PREFIX + indexedTerm.getId() + "\">";
					htmlContent += indexedTerm.getTitle();
					htmlContent += "</a></td><td>";
					htmlContent += indexedTerm.getSubtitle();
					htmlContent += "</td></tr>";
				}
			}
			htmlContent += "</table>";
			htmlContent += "</td></tr>";
		}
		
		// footer
		htmlContent += "</table>";
		
		return htmlContent;
	}
	
	/**
	 * The page is header, padded div, entry table, link row, closing div, then footer.
	 * getDailyHtmlForSlang keeps the same order after its banner.
	 */
	public String getHtmlForSlang(Slang slang, List<IndexedTerm> relatedSlang, boolean isFavorite) {
		String htmlPageString = getHtmlPageHeader();
		htmlPageString += "<div class=\"paddingdiv\">";
		        
        // slang entry
		htmlPageString += getHtmlContentForSlang(slang, relatedSlang);
		
        // chat:slang view
		htmlPageString += getViewAtChatSlangLinkForSlang(slang, isFavorite);
        
        // end the page
		htmlPageString += "</div>";
		htmlPageString += getHtmlPageFooter();
        
        return htmlPageString;
	}
	
	public String getDailyHtmlForSlang(Slang slang, List<IndexedTerm> relatedSlang, boolean isFavorite) {
		Date date = new Date();
		// Locale.US keeps the month name in English whatever the device locale. The pattern gives
		// the full month name, a two-digit day and a four-digit year.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

		String htmlPageString = "";
		htmlPageString += getHtmlPageHeader();

		// daily mode
		htmlPageString += "<div class=\"dailymode\"><h1>Term of the Day</h1>" + dateFormatter.format(date) + "</div>";
		htmlPageString += "<div class=\"paddingdiv\">";
		        
        // slang entry
		htmlPageString += getHtmlContentForSlang(slang, relatedSlang);
		
        // chat:slang view
		htmlPageString += getViewAtChatSlangLinkForSlang(slang, isFavorite);
        
        // end the page
		htmlPageString += "</div>";
		htmlPageString += getHtmlPageFooter();
        
        return htmlPageString;
	}
	
	public String getHtmlForEmoticon(Emoticon emoticon, boolean isFavorite) {
		String htmlPageString = getHtmlPageHeader();
		htmlPageString += "<div class=\"paddingdiv\">";
        
        // emoticon entry
		htmlPageString += getHtmlContentForEmoticon(emoticon);
		
        // chat:slang view
		htmlPageString += getViewAtChatSlangLinkForEmoticon(emoticon, isFavorite);
        
        // end the page
		htmlPageString += "</div>";
		htmlPageString += getHtmlPageFooter();
        
        return htmlPageString;
	}

	/**
	 * Public, and returns only the body fragment, with no header or footer.
	 */
	public String getHtmlContentForEmoticon(Emoticon emoticon) {
		String symbol, name, comments, copyIconFileName;
		// linkMeaning is false, so text between two underscores in a symbol stays literal instead
		// of becoming a meaning link.
		symbol = replaceSpecialChars(emoticon.getTitle(), false);
		// Spaces become &nbsp; so HTML does not collapse or wrap the spacing inside an emoticon. A
		// null title passes through replaceSpecialChars and throws here.
		symbol = symbol.replaceAll(" ", "&nbsp;");
		name = emoticon.getSubtitle();
		comments = replaceSpecialChars(emoticon.getComments(), true);
		SettingsHelper settingsHelper = SettingsHelper.getInstance(context);
		copyIconFileName = "copy-hdpi.png";
		if (settingsHelper.shouldInvertColors()) {
			// Under inverted colors the copy icon switches to its inverted image so it matches the
			// inverted stylesheet.
			copyIconFileName = "copy-inverted-hdpi.png";
		}
		
		String htmlContent = "";
		
		// header
		htmlContent += "<h1>" + name + "</h1>";
		htmlContent += "<div class=\"copydiv\">";
		// Tapping the icon follows "/ecopy/" plus the emoticon id.
		htmlContent += "<a href=\"" + COPY_EMOTICON_URL_PREFIX + emoticon.getId() + "\"><img src=\"" + copyIconFileName + "\" class=\"copyicon\"></a>";
		htmlContent += "</div>";
		htmlContent += "<table class=\"emo\">";
		
		// emoticon symbol
		htmlContent += "<tr>";
		htmlContent += "<th colspan=\"2\">";
		htmlContent += "<table class=\"emotable\">";
		htmlContent += "<tr>";
		htmlContent += "<td class=\"emoticon\">" + symbol + "</td>";
		htmlContent += "</tr>";
		htmlContent += "</table>";
		htmlContent += "</th>";
		htmlContent += "</tr>";
		
		// popularity
		htmlContent += "<tr>";
		htmlContent += "<td class=\"emopop\" colspan=\"2\">Popularity:&nbsp; " + starsString(emoticon.getStars()) + "</td>";
		htmlContent += "</tr>";
		
		// comments
		htmlContent += "<tr>";
		htmlContent += "<td colspan=\"2\" class=\"left\">" + comments + "</td>";
		htmlContent += "</tr>";
		
		// footer
		htmlContent += "</table>";
		
		return htmlContent;
	}
	
	public String getAppInfoHtml(String appVersion) {
		String htmlPageString = "";
		htmlPageString += getHtmlPageHeader();
        
        // info content
		htmlPageString += "<div class=\"paddinginfodiv\">";
		
		// sid icon
		htmlPageString += "<div class=\"sidicondiv\">";
		htmlPageString += "<img src=\"sid-icon.png\">";
		htmlPageString += "</div>";
		
		// welcome screen content
		htmlPageString += "<br><h1>Welcome to Slangit!</h1>";
		// appVersion is inserted as given, with no escaping.
		htmlPageString += "<div class=\"appversion\">Version " + appVersion + "</div>";
		htmlPageString += "<p>Slangit comes to you from <a href=\"" + SLANGIT_WEBSITE_URL + "\">termlookup.example</a>, the online resource ";
		htmlPageString += "for acronyms, abbreviations, slang terms, and text emoticons.  Whether you need to decipher ";
		htmlPageString += "messages in email, online chat, or text messgaes, Slangit is here to help.</p>";

		// swipe to browse
		htmlPageString += "<h2>Swipe to Browse</h2>";
		htmlPageString += "<p>Swipe left or right to browse through the dictionary of slang terms and emoticons.</p>";
		htmlPageString += "<div class=\"infofavimgdiv\">";
		htmlPageString += "<img src=\"info-swipe.png\">";
		htmlPageString += "</div>";

		// tap to save favorites
		htmlPageString += "<h2>Save Favorites and Copy to Clipboard</h2>";
		htmlPageString += "<p>Save favorites by tapping the favorites link at the bottom of each page.  ";
		htmlPageString += "Copy emoticons to the clipboard for sending in text messages.</p>";
		htmlPageString += "<div class=\"infofavimgdiv\">";
		htmlPageString += "<img src=\"info-fav.png\">";
		htmlPageString += "</div>";

		// copyright
		htmlPageString += "<div class=\"copyright\">Copyright &copy; 2021 <a href=\"" + SHARPENED_WEBSITE_URL + "\">Example Studio</a></div>";

		// end the page
		htmlPageString += "</div>";
		
		// info footer
		htmlPageString += getHtmlPageFooter();
		
		return htmlPageString;
	}
	
	/**
	 * Takes no arguments and reads no term, so apart from the header's stylesheets its content is
	 * fixed.
	 */
	public String getTtdAppInfoHtml() {
		String htmlPageString = "";
		htmlPageString += getHtmlPageHeader();
        
        // info content
		htmlPageString += "<div class=\"paddinginfodiv\">";
		
		// app icon
		htmlPageString += "<div class=\"sidicondiv\">";
		htmlPageString += "<img src=\"ttd-icon.png\">";
		htmlPageString += "</div>";
		
		// promotion content
		htmlPageString += "<br><h1>Tech Terms Computer Dictionary</h1>";
		htmlPageString += "<p>Try the Tech Terms Computer Dictionary, ";
		htmlPageString += "a free app from <a href=\"http://techdictionary.example/\">techdictionary.example</a>.  ";
		htmlPageString += "Read from over a thousand of today's most commonly used computer and technology terms.  ";
		htmlPageString += "Whether you need to understand information about the Internet, hardware, software, acronyms, ";
		htmlPageString += "or file formats, the Tech Terms Computer Dictionary is here to help!</p>";

		// try button
		htmlPageString += "<div class=\"tryttd\"><a href=\"market://details?id=com.example.techdictionary\">Try Now</a></div>";

		// copyright
		htmlPageString += "<div class=\"copyright\">Copyright &copy; 2021 <a href=\"" + SHARPENED_WEBSITE_URL + "\">Example Studio</a></div>";

		// end the page
		htmlPageString += "</div>";
		
		// info footer
		htmlPageString += getHtmlPageFooter();
		
		return htmlPageString;
	}
	
	/**
	 * Closes the body and html elements opened by getHtmlPageHeader.
	 */
	private String getHtmlPageFooter() {
		String htmlPageString = "";
		
		htmlPageString += "</body>";
		htmlPageString += "</html>";
		
		return htmlPageString;
	}
	
	/**
	 * Ratings 1, 2, 4 and 5 map to their own strings. A rating of 3 and any other value, such as
	 * 0, 6 or a negative number, give three filled stars; for example, 7 returns ★★★☆☆.
	 */
	public static String starsString(int rating) {
	    switch (rating) {
	        case 5:
	            return "★★★★★";
	        case 4:
	            return "★★★★☆";
	        case 2:
	            return "★★☆☆☆";
	        case 1:
	            return "★☆☆☆☆";
	        case 3:
	        default:
	            return "★★★☆☆";
	    }
	}
	
}
