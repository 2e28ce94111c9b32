/*
 * Callback receiving the id of a deleted entry.
 */
package www.natefood.com.Constant.listeners;

public interface DeleteListener {
    public void onDeleted(long id);
}
