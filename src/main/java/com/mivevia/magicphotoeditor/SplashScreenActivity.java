/*
 * Shows a splash layout for 2500 ms, then opens the start activity and finishes itself. A
 * delayed-message timer built in the constructor delivers message -1 to the callback. onPause and
 * onResume pass pausing and resuming through to that timer.
 */
package com.mivevia.magicphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.DelayedMessageHandler;
import com.mivevia.magicphotoeditor.startcall.StartRealAppActivity;

public class SplashScreenActivity extends AppCompatActivity {
    public boolean wasPaused;
    public DelayedMessageHandler timer;
    public Handler.Callback messageCallback = new Handler.Callback() {
        public boolean handleMessage(Message message) {
            // Only -1, the value scheduled in onCreate, triggers navigation. Calling finish keeps
            // the splash screen off the back stack.
            if (message.what == -1) {
                Intent intent = new Intent(SplashScreenActivity.this, StartRealAppActivity.class);
                startActivity(intent);
                finish();
            }
            return false;
        }
    };

    public void onBackPressed() {
        super.onBackPressed();
    }

    public SplashScreenActivity() {
        this.timer = new DelayedMessageHandler(this.messageCallback);
        this.wasPaused = false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.version)).setText("Version 1.0.0.0.8");
        this.timer.schedule(-1, 2500L);
    }

    public void onPause() {
        super.onPause();
        // Records whether the timer had not yet fired, so onResume resumes only a timer that is
        // still pending.
        this.wasPaused = !this.timer.hasFired();
        this.timer.pause();
    }

    public void onResume() {
        super.onResume();
        if (this.wasPaused) {
            this.timer.resume();
        }
    }
}
