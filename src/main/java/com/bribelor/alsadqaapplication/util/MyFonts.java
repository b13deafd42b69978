package com.bribelor.alsadqaapplication.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Caches typefaces in a static map keyed by asset path, shared by every instance.
 */
public class MyFonts{

	public Context mContext;

	public static HashMap<String, Typeface> fontList=new HashMap<>();
	
	public MyFonts(Context context)
	{
		mContext=context;
	}
	
	public void setFont(TextView view,String string)
	{
		Typeface tf = fontList.get("fonts/"+string);
		
		if(tf==null)
		{
			// Loaded from "fonts/" while getFont loads from "ttf/"; the folder is part of the
			// cache key, so the two never share an entry.
			tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/"+string);
			fontList.put("fonts/"+string, tf);
		}
		
		view.setTypeface(tf);
	}
	
	public void setFont(TextView view,String string,int type)
	{
		Typeface tf;
		
		// Only -1 uses the cache; any other value reloads from "ttf/" on each call and applies it
		// as a style.
		if(type == -1)
		{
			tf = fontList.get("fonts/"+string);
			
			if(tf==null)
			{
				tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/"+string);
				fontList.put("fonts/"+string, tf);
			}
			
			view.setTypeface(tf);
		}
		else
		{
			tf =Typeface.createFromAsset(mContext.getAssets(), "ttf/"+string);
			view.setTypeface(tf,type);
		}
		
		
		
	}
	
	public static Typeface getFont(String string,Context context)
	{
		Typeface tf = fontList.get("ttf/"+string);
		
		if(tf==null)
		{
			tf = Typeface.createFromAsset(context.getAssets(), "ttf/"+string);
			fontList.put("ttf/"+string, tf);
		}
		
		return tf;
	}
	


}
