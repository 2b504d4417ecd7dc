package vn.meldaro.interfaces;

/**
 * The Interface ForwardListener.
 */
public interface ForwardListener {
    
    /**
     * On start service.
     */
    void onStartService();
}
