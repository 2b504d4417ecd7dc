package vn.meldaro.interfaces;

/**
 * The listener interface for receiving mid events. You should implements this
 * class when you think of your class could handle when mid has been obtained
 */

public interface MidListener {

    /**
     * This mothod is called when mid has been obtain successfully
     * @param mid
     */
    public void onMidFound(String mid);
}
