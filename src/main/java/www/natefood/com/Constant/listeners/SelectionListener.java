/*
 * Callback receiving the id of a selected entry.
 */
package www.natefood.com.Constant.listeners;

public interface SelectionListener {
    public void onSelected(long id);
}
