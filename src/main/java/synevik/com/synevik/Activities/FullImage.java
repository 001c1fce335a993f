/*
 * Shows one image full screen from a link passed as the "img_link" string extra, loading it
 * through GlobalMethods.setIconImg.
 */
package synevik.com.synevik.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.R;

public class FullImage extends AppCompatActivity {

    ImageView fullImgView;
    String img_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image);

        fullImgView = findViewById(R.id.fullImgView);

        if (getIntent() != null){
            img_link = getIntent().getStringExtra("img_link");
        }
        // A missing extra leaves the image view empty and shows a short toast instead.
        if (img_link == null){
            Toast.makeText(this, "No image found!", Toast.LENGTH_SHORT).show();
        }else{
            GlobalMethods.setIconImg(FullImage.this, fullImgView, img_link);
        }
    }
}
