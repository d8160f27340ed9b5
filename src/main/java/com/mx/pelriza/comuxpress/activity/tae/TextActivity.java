/*
 * Shows a push message. The "pushMessage" extra is decoded from JSON with Gson into a Message, its
 * text is put in the text view, the action bar is hidden and StatusMessageTask is started with
 * that message. Help and the tutorial are switched off for this screen.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.Message;
import com.mx.pelriza.comuxpress.task.StatusMessageTask;

public class TextActivity extends BaseDrawerActivity {

    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.inflateNewLayout(R.layout.activity_textmessage);

        Bundle bun = getIntent().getExtras();
        String serialized = bun.getString("pushMessage");
        Gson gson = new Gson();
        message = gson.fromJson(serialized, Message.class);
        TextView tvmessage = (TextView) findViewById(R.id.textmessage);
        tvmessage.setText(message.getMessage());

        getSupportActionBar().hide();

        // The task gets the decoded message, and nothing in this activity reads its result.
        StatusMessageTask task = new StatusMessageTask(this, message);
        task.execute();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public ConfigBaseDrawer getHelpConfig(){
        ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
        helpConfig.setShowHelp(false);
        helpConfig.setShowTutorial(false);
        return helpConfig;
    }




}
