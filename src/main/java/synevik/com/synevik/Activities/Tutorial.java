/*
 * Shows the tutorial layout with its tap animation; the Next button opens MainActivity through
 * GlobalMethods.Next_Intent.
 */
package synevik.com.synevik.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.airbnb.lottie.LottieAnimationView;

import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.R;

public class Tutorial extends AppCompatActivity implements View.OnClickListener {
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    private LottieAnimationView tapAnimTutorial;
    private Button btnNextTutorial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);
        init_views();
        setListeners();
    }

    private void init_views() {
        tapAnimTutorial = findViewById(R.id.tapAnimTutorial);
        btnNextTutorial = findViewById(R.id.btnNextTutorial);

    }

    private void setListeners(){
        // The Next button is the only view given a click listener, so it is the only id onClick
        // has to handle.
        btnNextTutorial.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.btnNextTutorial:
                GlobalMethods.Next_Intent(Tutorial.this, MainActivity.class);
        }
    }
}
