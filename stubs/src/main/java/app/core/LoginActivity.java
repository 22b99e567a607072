package app.core;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.aw.R;

/**
 * Stand-in for the account service's sign-in screen, which is not rebuilt here: it shows that sign-in
 * is not available and signs nobody in.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login_title);
        TextView text = new TextView(this);
        text.setText(R.string.login_unavailable);
        setContentView(text);
    }
}
