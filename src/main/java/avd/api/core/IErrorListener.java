package avd.api.core;

/**
 * Interface that allows various components to notify about errors.
 */
public interface IErrorListener {

  /**
   * errorId 0 from Connection means the link was lost; other values come from the adapter.
   */
  void onErrorReceived(String errorText, int errorId);     
    
}
