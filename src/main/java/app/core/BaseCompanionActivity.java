package app.core;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the companion's plain screens. */
public class BaseCompanionActivity extends AppCompatActivity {
}
