package avd.api.core;

/**
 * Interface that allows various components to notify about received scan events.
 */
public interface IScanListener {

  /**
   * Called once for each scan event, with the data it delivered.
   */
  void onScanReceived(String scanData);
  
}
