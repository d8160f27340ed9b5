/*
 * Shows a push notification message that arrives as JSON in the launching intent's "pushMessage"
 * extra. onCreate parses it with Gson into a Message. If the message has text, it renders that
 * text in the WebView, as plain text when the content type is TEXT and as HTML otherwise. If there
 * is no text, it runs the empty-value validators against the error label and image and loads an
 * empty page. Both paths end by starting a StatusMessageTask for the parsed message.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.ContentType;
import com.mx.pelriza.comuxpress.model.Message;
import com.mx.pelriza.comuxpress.task.StatusMessageTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

public class NotificationMessageActivity extends BaseDrawerActivity{

	private WebView webView;

	/**
	 * Starts true and is only ANDed with validator results, so it stays true only if every check
	 * passes.
	 */
	boolean valido = true;
	private Message message;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_notificationmessage);



		Bundle bun = getIntent().getExtras();

		String json = bun.getString("pushMessage");

		Gson gson = new Gson();
		message = gson.fromJson(json, Message.class);
		
		// A null Message, null text or empty text all take the else branch.
		if(message != null && message.getMessage() != null && !message.getMessage().equals("")){
			
			if(message.getContentType() ==  ContentType.TEXT){
				
				webView = (WebView)findViewById(R.id.webkit);
				webView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
				// The text/plain MIME type makes the WebView show the content literally, so markup
				// in the message is not interpreted.
				webView.loadDataWithBaseURL(null, message.getMessage(), "text/plain", "UTF-8", null);
			}else{
				webView = (WebView) findViewById(R.id.webkit);
				webView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
				webView.loadDataWithBaseURL(null, message.getMessage(), "text/html", "UTF-8", null);
				
			}
			
		}else{
			TextView mensaje = (TextView) findViewById(R.id.mensaje);
			ImageView under_construction = (ImageView) findViewById(R.id.under_construction);
			
			valido &= UIUtils.validateNotEmptyError(bun.getString("pushMesaje"), mensaje);
			valido &= UIUtils.validateNotEmptyImage(bun.getString("pushMesaje"), under_construction);
			webView = (WebView)findViewById(R.id.webkit);
			webView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
			webView.loadData("", "text/html", "UTF-8");
		}
		
		// Runs after either branch, with whatever Message Gson produced.
		StatusMessageTask st = new StatusMessageTask(this, message);
		st.execute();
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		ConfigBaseDrawer config = new ConfigBaseDrawer();
		config.setShowHelp(false);
		config.setShowTutorial(false);
		return config;
	}

}
