/*
 * Routes the album screen to the right file list. The back control returns to the main screen, and
 * the remote and local controls choose a screen by what the inherited `wifi_ssid` contains. Each
 * navigation starts the new screen and then calls `finish()`, so this screen does not stay on the
 * back stack.
 */
package com.tortetec.example;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.maple.innovv.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.activity.InWifiActivity;
import com.tortetec.activity.MainvActivity;
import com.tortetec.nvtkit.NVTKitModel;

public class AlbumActivity extends BaseActivity{
    private static final String TAG = "AlbumActivity";

    String imagePath;
    String name;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // Going back opens a new main screen rather than popping the stack, since `finish()`
        // closes this one right after.
        ImageView mReturn_back = (ImageView) findViewById(R.id.return_back);
        mReturn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlbumActivity.this, MainvActivity.class);
                startActivity(intent);
                finish();
            }
        });

        RelativeLayout layout_remote = (RelativeLayout)findViewById(R.id.layout_remote);
        layout_remote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remote browsing depends on `isRecAble`. When it is false, a toast is shown and
                // the screen stays put.
                if(NVTKitModel.isRecAble){
                    // The first marker is checked before the second, so an SSID containing both
                    // opens the first list. A null SSID fails both checks.
                    if(wifi_ssid !=null && wifi_ssid.contains("INNOVV")){
                        Intent intent = new Intent(AlbumActivity.this, RecoedingActivity.class);
                        startActivity(intent);
                        finish(); }
                    else if( wifi_ssid !=null && wifi_ssid.contains("DY")){
                        Intent intent = new Intent(AlbumActivity.this, DyListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else{
                        // Any SSID matching neither marker, or a null SSID, lands here instead of
                        // on a file list.
                        Intent intent = new Intent(AlbumActivity.this, InWifiActivity.class);
                        intent.putExtra("intent","album");
                        startActivity(intent);
                        finish();
                    }
                }
                else {
                    Toast.makeText(AlbumActivity.this, R.string.sd_car, Toast.LENGTH_SHORT).show();
                }
            }
        });

        RelativeLayout layout_local = (RelativeLayout)findViewById(R.id.layout_local);
        layout_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the second marker picks a different local list. A first-marker match, any
                // other SSID and a null SSID all open `LocalFileActivity`.
                if (wifi_ssid != null && wifi_ssid.contains("INNOVV")) {
                    Intent intent = new Intent(AlbumActivity.this, LocalFileActivity.class);
                    startActivity(intent);
                    finish();
                } else if (wifi_ssid != null && wifi_ssid.contains("DY")) {
                    Intent intent = new Intent(AlbumActivity.this, DyLocalFileActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(AlbumActivity.this, LocalFileActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }


}
