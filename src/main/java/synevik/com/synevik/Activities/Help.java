/*
 * Help screen with a back arrow, a back label and a link to the tutorial. Views are bound in
 * init_views before setListeners attaches this activity as their click handler.
 */
package synevik.com.synevik.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.R;

public class Help extends AppCompatActivity implements View.OnClickListener {

    TextView homeTVHelp, backTV, tutorialTV;
    ImageView backArrowImgVHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        init_views();
        setListeners();

    }

    private void init_views(){
        homeTVHelp = findViewById(R.id.homeTVHelp);
        tutorialTV = findViewById(R.id.tutorialTV);
        backArrowImgVHelp = findViewById(R.id.backArrowImgVHelp);
        backTV = findViewById(R.id.backTV);
    }

    private void setListeners(){
        backArrowImgVHelp.setOnClickListener(this);
        backTV.setOnClickListener(this);
        tutorialTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // The arrow and the back label do the same thing: both close this screen and return to
            // the one below it.
            case R.id.backArrowImgVHelp:
                finish();
                break;
            case R.id.backTV:
                finish();
                break;
            case R.id.tutorialTV:
                // The tutorial opens through Next_Intent, while LoginActivity's links use
                // Next_Intent_Without_Finish.
                GlobalMethods.Next_Intent(this, Tutorial.class);
                break;
        }
    }
}
