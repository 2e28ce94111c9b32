/*
 * Shows the main layout and makes one of its text views open a titled message dialog.
 */
package www.natefood.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import www.natefood.com.Constant.SuccessDialog;

public class MainActivity extends AppCompatActivity {
TextView retryView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);



        // Each tap on this view opens the network-error dialog.
        retryView =(TextView)findViewById(R.id.ii);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new SuccessDialog is built for every tap, with its title and message set
                // through chained calls.
                new SuccessDialog(MainActivity.this).setTitle("Network Error").setMessage("No Internet Connectivity").show();
            }
        });

    }


}
