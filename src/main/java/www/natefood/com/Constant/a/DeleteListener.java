package www.natefood.com.Constant.a;

public interface DeleteListener {
    /**
     * Reports the id of the removed entry.
     */
    public void onDeleted(long id);
}
