package com.melvarel.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

/**
 * Base of the SDK's message screens: the message comes from the intent's extras (the notification's payload), its
 * buttons are items of the action bar's menu.
 */
public class MainActivity extends SMBaseActivity {
    BaseMessage message;
    int color;
    int disabledColor;
    Menu actionBarMenu;

    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            message = new NotificationMessage(extras);
        color = ContextCompat.getColor(this, R.color.sm_color);
        disabledColor = ContextCompat.getColor(this, R.color.sm_disabled_color);
        setContentView(layoutId);
        initView();
    }

    void initView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (message instanceof NotificationMessage)
                actionBar.setTitle(((NotificationMessage) message).title);
        }
    }

    /** Inflates the screen's menu and adds the message's buttons (item ids from Menu.FIRST on). */
    public boolean onCreateOptionsMenu(Menu menu, int menuRes) {
        getMenuInflater().inflate(menuRes, menu);
        actionBarMenu = menu;
        if (message != null && message.buttons != null) {
            for (int i = 0; i < message.buttons.length; i++)
                menu.add(Menu.NONE, Menu.FIRST + i, Menu.NONE, message.buttons[i].title);
        }
        return true;
    }

    boolean superOnOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /** A button that asks for an answer opens the answer screen; the others are told to the platform as a click. */
    void executeButtonAction(int itemId) {
        int index = itemId - Menu.FIRST;
        if (message == null || message.buttons == null || index < 0 || index >= message.buttons.length)
            return;
        SMNotificationButton button = message.buttons[index];
        if (button.asksForAnswer()) {
            startActivity(new Intent(this, SMResponseActivity.class).putExtras(getIntent()).putExtra("NotificationButtonID", button.id));
        } else {
            getWebServiceManager().sendEvent(new SMMessageEvent("Click", button.id, message.id, message.logicalType, message.data, button.data));
        }
    }

    void superOnConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    WebServiceManager getWebServiceManager() {
        return new WebServiceManager(this);
    }
}
