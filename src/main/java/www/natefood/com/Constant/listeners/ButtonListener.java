/*
 * Callback for an item button tap with its id, button, text, total, JSON string and position.
 */
package www.natefood.com.Constant.listeners;

import android.widget.Button;

public interface ButtonListener {
    void onButtonClicked(long itemId, Button button, String strButtonText, float float_total,String
            strJson, int positon);


}
