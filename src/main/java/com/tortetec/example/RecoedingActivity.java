/*
 * Shows a menu of three recording lists plus a back button, and routes each choice to the next
 * screen. On creation it asks the device for a heartbeat and builds an NVTKitModel only when one
 * comes back. Each list tile is gated on NVTKitModel.isRecAble and then on the inherited wifi_ssid
 * containing "INNOVV": on success ListActivity opens with a "sos" extra that picks the list,
 * otherwise InWifiActivity opens. Every navigation finishes this activity.
 */
package com.tortetec.example;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.maple.innovv.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.activity.InWifiActivity;
import com.tortetec.nvtkit.NVTKitModel;

public class RecoedingActivity extends BaseActivity {
    private static final String TAG = "AlbumActivity";

    String imagePath;
    String name;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {//页面初始化
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recoeding);
        // A null reply means no NVTKitModel is created here; otherwise one is built with a fresh
        // Handler on this thread.
        String ack_heartbeat = NVTKitModel.devHeartBeat();
        if (ack_heartbeat != null) {//判断录像机是否在心跳
            new NVTKitModel(this, new Handler());
        }

        ImageView mReturn_back = findViewById(R.id.return_back);
        mReturn_back.setOnClickListener(new View.OnClickListener() {//返回键
            @Override
            public void onClick(View v) {
                // Back opens AlbumActivity explicitly and finishes this screen instead of just
                // returning to the previous one.
                Intent intent = new Intent(RecoedingActivity.this, AlbumActivity.class);
                startActivity(intent);
                finish();
            }
        });
/**<------------------------------------------通用列表--------------------------------------------*/
        RelativeLayout layout_remote = (RelativeLayout) findViewById(R.id.layout_remote);
        layout_remote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击会切换到全部列表界面
                // With isRecAble false the sd_car toast shows and nothing opens; with it true the
                // choice depends only on wifi_ssid, which is not declared in this class and so is
                // inherited.
                if (NVTKitModel.isRecAble == true) {
                    if (wifi_ssid != null && wifi_ssid.contains("INNOVV")) {
                        // This tile passes no "sos" extra; the other two differ from it only by
                        // "sos" set to "ir" or "sos".
                        Intent intent = new Intent(RecoedingActivity.this, ListActivity.class);
                        startActivity(intent);
                        finish();
                    } else {

                        // A null SSID or one without "INNOVV" sends the user to InWifiActivity
                        // with "intent" set to "re", the same value all three tiles use.
                        Intent intent = new Intent(RecoedingActivity.this, InWifiActivity.class);
                        intent.putExtra("intent", "re");
                        startActivity(intent);
                        finish();

                    }
                } else {
                    Toast.makeText(RecoedingActivity.this, R.string.sd_car, Toast.LENGTH_SHORT).show();
                }

            }
        });

/**<------------------------------------------SOS录像列表------------------------------------------*/
        RelativeLayout layout_remotes = (RelativeLayout) findViewById(R.id.layout_remotes);
        layout_remotes.setOnClickListener(new View.OnClickListener() {//点击切换到SOS录像列表界面
            @Override
            public void onClick(View v) {
                if (NVTKitModel.isRecAble == true) {
                    if (wifi_ssid != null && wifi_ssid.contains("INNOVV")) {
                        Bundle bundle = new Bundle();
                        // "ir" is the only difference from the general list tile's intent.
                        bundle.putString("sos", "ir");
                        Intent intent = new Intent(RecoedingActivity.this, ListActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {

                        Intent intent = new Intent(RecoedingActivity.this, InWifiActivity.class);
                        intent.putExtra("intent", "re");
                        startActivity(intent);
                        finish();

                    }
                } else {
                    Toast.makeText(RecoedingActivity.this, R.string.sd_car, Toast.LENGTH_SHORT).show();
                }

            }
        });

/**<------------------------------------------重要视频列表------------------------------------------*/
        RelativeLayout sos = (RelativeLayout) findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {//点击切换重要视频列表界面
            @Override
            public void onClick(View v) {
                if (NVTKitModel.isRecAble == true) {
                    if (wifi_ssid != null && wifi_ssid.contains("INNOVV")) {
                        Bundle bundle = new Bundle();
                        // "sos" here, against "ir" for layout_remotes, is what separates this
                        // tile's request to ListActivity.
                        bundle.putString("sos", "sos");
                        Intent intent = new Intent(RecoedingActivity.this, ListActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {

                        Intent intent = new Intent(RecoedingActivity.this, InWifiActivity.class);
                        intent.putExtra("intent", "re");
                        startActivity(intent);
                        finish();

                    }
                } else {
                    Toast.makeText(RecoedingActivity.this, R.string.sd_car, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
