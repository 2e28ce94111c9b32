/*
 * Activity that shows the dashboard layout and sets its toolbar as the support action bar. After
 * onCreate it publishes itself and its support fragment manager through static fields for other
 * classes to read. The back key is swallowed by an empty onBackPressed.
 */
package www.natefood.com.Dashboard.Activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import www.natefood.com.R;

public class DashboardActivity extends AppCompatActivity {

    /**
     * Holds the most recently created dashboard instance, assigned in onCreate.
     */
    public static Context activity;
    private Toolbar toolbar;
    /**
     * This field and fragmentManagerSecondary are both assigned the same
     * getSupportFragmentManager() instance.
     */
    public static FragmentManager fragmentManagerPrimary;
    public static FragmentManager fragmentManagerSecondary;

    public DashboardActivity() {
    }

    /**
     * Creates the activity_dashboard widgets
     * and sets the toolbar as the action bar
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be found after setContentView, because findViewById searches the layout
        // just set.
        setSupportActionBar(toolbar);
        activity = this;
        fragmentManagerPrimary = getSupportFragmentManager();
        fragmentManagerSecondary = getSupportFragmentManager();
    }

    /**
     * block back key
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Only delegates to the default up navigation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

}
