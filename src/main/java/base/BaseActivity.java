package base;

import android.app.Activity;

/**
 * The activity base class of the app's screens.
 */
public class BaseActivity extends Activity {
}
