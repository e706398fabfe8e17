/*
 * Empty class with no fields or methods, so it holds no state or behavior.
 */
package com.free.iab.vip.manager;

public class AdsPlaceholder {
}
