/*
 * Shows one photo full screen, either a camera image fetched over the network or a local file,
 * with swipe navigation through the local photo folder. The extras drive it: url decides remote or
 * local, position is the starting index for swipes and loc decides where the back button returns.
 */
package com.tortetec.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.maple.innovv.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.album.GestureListener;
import com.tortetec.album.ImageDownloaderTask;
import com.tortetec.util.Util;

import java.io.File;

public class GalleryActivity extends BaseActivity {



    private static final String TAG = "GalleryActivity";
    String name;
    String imagePath;
    int position;
    private String mLoc;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_gallery);
		Bundle bundle = getIntent().getExtras();
		// The extras are read without checks, so this screen must be started with a bundle.
		name = bundle.getString("name");
		imagePath = bundle.getString("url");
		position= bundle.getInt("position");
		mLoc= bundle.getString("loc");
	       ImageView imageView = (ImageView) findViewById(R.id.imageView1);
	     ImageView mReturn_back = (ImageView) findViewById(R.id.return_back);
	        mReturn_back.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
                    // Loc "locp" (a local list, which finished itself) starts LocalFileActivity
                    // again with the "isPhoto" extra. Any other value, including none, comes from
                    // a camera list (ListActivity or DyListActivity), which is still open under
                    // this screen and shows its photo list again on resume.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("isPhoto", "isPhoto");
                    intent.putExtras(bundle);
                    if(mLoc!=null&&mLoc.equals("locp")) {
                        intent.setClass( GalleryActivity.this, LocalFileActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        finish();
                    }
                }
	        });
	       // A url that Util.isContainExactWord finds to contain "http" is remote: it is shown
	       // from the cached file at Util.local_thumbnail_path/name when present, otherwise
	       // ImageDownloaderTask receives the url and name and fills imageView. Remote images get
	       // no swipe handling.
	       if(Util.isContainExactWord(imagePath, "http")  ) {
		       File f = new File(Util.local_thumbnail_path + "/" + name );
		       if(!f.exists()){
		           ImageDownloaderTask imageDownloaderTask = new ImageDownloaderTask(imageView);
		 		   imageDownloaderTask.execute(imagePath,name);
		       }else {
		        Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
		        imageView.setImageBitmap(myBitmap);
		        }
	        } else {
	             // For local images the folder listing is taken once, and position is used as an
	             // index into it, so swiping follows that listing's order.
	             File folder=new File( Util.local_photo_path);
	             final String[] list=     folder.list();
	        	 Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
                imageView.setImageBitmap(myBitmap);
                imageView.setLongClickable(true);
                imageView.setOnTouchListener(new GestureListener(this){
	        	 
					@Override
					public boolean left() {
						// left() steps to the next name while one remains; with 5 names it stops
						// at index 4 and shows the The_last toast. right() steps back down to
						// index 0. Both still return the parent's result.
						if(position<list.length-1){
							position=position+1;
							Bitmap myBitmap1 = BitmapFactory.decodeFile(folder.toString()+"/"+list[position]);
			    			imageView.setImageBitmap(myBitmap1);
			    			}
						else {
							Toast.makeText(GalleryActivity.this,   R.string.The_last, Toast.LENGTH_SHORT).show(); 
						}
						return super.left();
					}

					@Override
					public boolean right() {
						if(position>0){
							position=position-1;
							Bitmap myBitmap1 = BitmapFactory.decodeFile(folder.toString()+"/"+list[position]);
			    			imageView.setImageBitmap(myBitmap1);
			    			}
						else {
							Toast.makeText(GalleryActivity.this,   R.string.The_first, Toast.LENGTH_SHORT).show(); 
						}
						return super.right();
					}
	        	 }); 
        	    
	        }
	    }
}
