/*
 * Displays one emoticon as HTML in a web view. newInstance stores the emoticon in the fragment
 * arguments and onCreate reads it back, so it is available again after the fragment is recreated.
 * onCreateView wires up a TermWebViewClient that receives this fragment as both the emoticon
 * source and the page reloader. The HTML includes the emoticon's favorite state and is rebuilt on
 * every resume and on each reloadPage call.
 */
package com.evtero.slangit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.evtero.slangit.core.Emoticon;
import com.evtero.slangit.helper.FavoritesHelper;
import com.evtero.slangit.helper.HtmlHelper;

public class EmoticonWebFragment extends Fragment
	implements EmoticonProvider, PageReloader
{
	private static final String EMOTICON_KEY = "EMOTICON_KEY";
	private Emoticon emoticon;
	private WebView webView;
	
	public static EmoticonWebFragment newInstance(Emoticon emoticon)
	{
		EmoticonWebFragment fragment = new EmoticonWebFragment();
		// Set directly here too, though onCreate overwrites it from the arguments.
		fragment.emoticon = emoticon;
		
	    Bundle args = new Bundle();
	    args.putSerializable(EMOTICON_KEY, emoticon);
	    fragment.setArguments(args);

	    return fragment;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		emoticon = (Emoticon) getArguments().getSerializable(EMOTICON_KEY);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        
        // Assumes the layout's root is the WebView itself, and the cast fails otherwise.
        webView = (WebView) view;
        TermWebViewClient termWebViewClient = new TermWebViewClient(getActivity(), this, this);
        webView.setWebViewClient(termWebViewClient);
        return view;
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	
		String html = getHtml(emoticon);
    	webView.loadDataWithBaseURL("file:///android_asset/web/", html, "text/html", "utf-8", null );
    }
    
    private String getHtml(Emoticon emoticon)
    {
    	HtmlHelper htmlHelper = HtmlHelper.getInstance(getActivity());
    	FavoritesHelper favoritesHelper = FavoritesHelper.getInstance(getActivity());
    	return htmlHelper.getHtmlForEmoticon( emoticon, favoritesHelper.isEmoticonFavorite( emoticon.getId() ) );
    }
    
    public Emoticon getEmoticon()
    {
    	return emoticon;
    }
    
    /**
     * Needs onCreateView to have run first, since webView is only assigned there.
     */
    public void reloadPage()
    {
    	webView.loadDataWithBaseURL("file:///android_asset/web/", getHtml(emoticon), "text/html", "utf-8", null );
    }
}
