package co.belvodex.core;

import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.TrafficCallback;

/**
 * What in-app clients bound with ACTION_CORE_SERVICE may ask the core service.
 */
interface CoreServiceInterface {

    CoreServiceState getServiceState();

    /**
     * The callback that gets the traffic totals; null removes it.
     */
    void setTrafficCallback(TrafficCallback callback);
}
