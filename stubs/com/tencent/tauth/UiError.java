// Stand-in for the QQ SDK's UiError (sharing to QQ needs the QQ app, not available here).
package com.tencent.tauth;

/**
 * Carries no error code or message, unlike the SDK's UiError.
 */
public class UiError {
}
