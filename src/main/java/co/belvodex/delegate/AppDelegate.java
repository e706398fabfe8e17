package co.belvodex.delegate;

import cloud.zentetro.common.init.AppDelegateInit;

/**
 * This app's delegate to the shared modules.
 */
public class AppDelegate implements AppDelegateInit.Delegate {
}
