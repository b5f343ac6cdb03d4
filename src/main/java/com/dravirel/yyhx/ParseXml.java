/*
 * Reads the first plat element's trimmed text from the plat.xml asset and reports it through the
 * listener's success, or reports an error message through fail.
 */
package com.dravirel.yyhx;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the channel's plat from the plat.xml asset shipped with the app.
 */
public class ParseXml
{
	private static final String PLAT_FILE = "plat.xml";

	public static void getPlat(Context context, httpListener listener)
	{
		String plat = null;
		String error = "no plat in " + PLAT_FILE;
		try
		{
			InputStream in = context.getAssets().open(PLAT_FILE);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// The loop stops as soon as plat is set, so later plat elements are ignored.
			for(int event = parser.getEventType(); plat == null && event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				if(event == XmlPullParser.START_TAG && parser.getName().equals("plat"))
				{
					// An empty element gives "", which still counts as success below.
					plat = parser.nextText().trim();
				}
			}
			in.close();
		}
		catch(Exception e)
		{
			// Exception text replaces the default message; a file that parses but has no plat
			// element keeps the default.
			error = e.toString();
		}
		if(plat != null)
		{
			listener.success(plat);
		}
		else
		{
			listener.fail(error);
		}
	}
}
