package co.belvodex.core;

import co.belvodex.core.bean.CoreServiceState;

/**
 * What in-app clients bound with ACTION_CORE_SERVICE may ask the core service.
 */
interface CoreServiceInterface {

    CoreServiceState getServiceState();
}
