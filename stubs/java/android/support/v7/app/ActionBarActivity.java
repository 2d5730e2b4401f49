/*
 * Stand-in: android.support.v7.app.ActionBarActivity of the old support library. No served version
 * of the support library has it any more; it was AppCompatActivity under its former name.
 */
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
