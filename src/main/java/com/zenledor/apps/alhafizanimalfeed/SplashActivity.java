/*
 * Shows two logos while it stores the screen size in AppConfig and starts a Firebase instance id
 * request, then after three seconds opens EmailConfirmActivity and finishes itself.
 */
package com.zenledor.apps.alhafizanimalfeed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.AppConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class SplashActivity extends AppCompatActivity {
    Context context;
    ImageView ivBG, ivLogo, ivWritingLogo;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Runs asynchronously and does not hold up the splash; if the task fails, the callback
        // returns without doing anything.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                task.getResult().getToken();
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Fills size with the display's width and height in pixels.
        display.getSize(size);

        // Stored in static fields, so screens opened after the splash can read them.
        AppConfig.DEVICE_WIDTH = size.x;
        AppConfig.DEVICE_HEIGHT = size.y;

        // Must be set before getViews, which passes context to Glide.
        context = this;

        getViews();

        // finish() removes the splash, so back from the next screen does not return here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, EmailConfirmActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending runnable, so leaving the splash before three seconds does not open the
        // next screen later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getViews() {
        ivBG = findViewById(R.id.ivBG);
        ivLogo = findViewById(R.id.ivLogo);
        ivWritingLogo = findViewById(R.id.ivWritingLogo);


        // Any exception while loading is printed and the logos are left empty; the move to the
        // next screen still goes ahead.
        try {
            RequestOptions requestOptions = new RequestOptions();
            // The placeholder and error images are the same drawable as the one being loaded, so
            // the view shows that logo in every case.
            requestOptions.placeholder(R.drawable.img_app_logo);
            requestOptions.error(R.drawable.img_app_logo);
            Glide.with(context).setDefaultRequestOptions(requestOptions).load(R.drawable.img_app_logo).into(ivLogo);

            RequestOptions requestOptions2 = new RequestOptions();
            requestOptions2.placeholder(R.drawable.zenledor_logo_white);
            requestOptions2.error(R.drawable.zenledor_logo_white);
            Glide.with(context).setDefaultRequestOptions(requestOptions2).load(R.drawable.zenledor_logo_white).into(ivWritingLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
