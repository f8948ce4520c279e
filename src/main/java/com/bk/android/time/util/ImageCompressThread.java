/*
 * Worker thread that passes the intent to service.compressFromIntent only when the action matches
 * the start-compress string. Any Exception or Error is printed rather than thrown.
 */
package com.bk.android.time.util;

import android.content.Intent;

import com.bk.android.util.Logger;

class ImageCompressThread extends Thread
{
	final ImageCompressService service;
	final Intent intent;
	
	ImageCompressThread(ImageCompressService service, Intent intent)
	{
		super();
		this.service = service;
		this.intent = intent;
	}
	
	@Override
	public void run() 
	{
		try
		{
			Logger.info("ImageCompressService", "onBind");
			if ("ACTION_COMPRESS_IMAGE_START_IMAGE_COMPRESS_SERVICE".equals(intent.getAction()))
			{
				service.compressFromIntent(intent);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		catch (Error e) 
		{
			e.printStackTrace();
		}
		
	}

}
