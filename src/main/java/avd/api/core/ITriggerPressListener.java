package avd.api.core;

import avd.api.core.imports.ButtonState;
import avd.api.core.imports.ButtonType;

/**
 * Interface that allows various components to notify about received keypress events.
 */
public interface ITriggerPressListener {
    
    /**
     * One method covers both trigger and rubber keys; buttonType tells them apart.
     */
    void onTriggerPressReceived(ButtonType buttonType, ButtonState buttonState);
    
}
