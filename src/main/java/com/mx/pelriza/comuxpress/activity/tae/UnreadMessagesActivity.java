/*
 * Shows the unread messages returned by UnreadMessagesTask and opens each one in the activity that
 * fits its content type. The header first shows the "messageCounter" extra and is replaced by the
 * list size once the task returns. backtask keeps a second load from starting while one is
 * running, and postUnreadMessages clears it.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterListUnreadMessages;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.Message;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.task.StatusMessageTask;
import com.mx.pelriza.comuxpress.task.UnreadMessagesTask;

import java.util.List;

public class UnreadMessagesActivity extends BaseDrawerActivity {

	private TextView tvMensajesSinLeer;
	private ListView lvMensajes;
	private BackAsyncTask backtask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_unreadmessages);
		tvMensajesSinLeer = (TextView) findViewById(R.id.tvMensajesSinLeer);
		// A missing extra shows 0 until the loaded list replaces it.
		tvMensajesSinLeer.setText("Mensajes sin leer: " + getIntent().getIntExtra("messageCounter", 0));
		lvMensajes = (ListView) findViewById(R.id.lvUnreadMessages);
		// The empty view shows while the list has no items, including before the first load
		// finishes.
		lvMensajes.setEmptyView(findViewById(R.id.tvListaMensajesVacia));
		lvMensajes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openMessage((Message) parent.getItemAtPosition(position));
			}
		});
	}

	// the list is loaded again on return, so messages already read no longer show
	@Override
	protected void onResume() {
		// Runs on first start too, because onResume follows onCreate; a resume while a load is
		// still running is skipped by doExecuteTask.
		doExecuteTask(new UnreadMessagesTask(this, getResources().getString(R.string.postUnreadMessages)));
		super.onResume();
	}

	private void doExecuteTask(BackAsyncTask task) {
		if (backtask == null) {
			backtask = task;
			backtask.execute((Void[]) null);
		}
	}

	public void postUnreadMessages(List<Message> listMessages) {
		backtask = null;
		// On null, the previous list and counter stay as they were.
		if (listMessages != null) {
			tvMensajesSinLeer.setText("Mensajes sin leer: " + listMessages.size());
			lvMensajes.setAdapter(new AdapterListUnreadMessages(this, listMessages));
		}
	}

	private void openMessage(Message message) {
		Intent intent;
		// TEXT and WEB get the whole message as JSON in "pushMessage", VIDEO passes only the
		// message text as the URL, and any other content type returns without opening anything.
		switch (message.getContentType()) {
			case TEXT:
				intent = new Intent(this, TextActivity.class);
				intent.putExtra("pushMessage", new Gson().toJson(message));
				break;
			case WEB:
				intent = new Intent(this, NotificationMessageActivity.class);
				intent.putExtra("pushMessage", new Gson().toJson(message));
				break;
			case VIDEO:
				// VideoActivity only gets the URL, so the message is marked read here
				new StatusMessageTask(this, message).execute();
				intent = new Intent(this, VideoActivity.class);
				intent.putExtra("webcontent", message.getMessage());
				// A true value makes VideoActivity finish when playback completes.
				intent.putExtra("lastMessage", true);
				break;
			default:
				return;
		}
		startActivity(intent);
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
		helpConfig.setShowHelp(false);
		helpConfig.setShowTutorial(false);
		return helpConfig;
	}

}
