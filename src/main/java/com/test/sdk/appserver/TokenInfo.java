/*
 * Empty token-info type passed to TokenInfoListener.onGotTokenInfo; it holds no data.
 */
package com.test.sdk.appserver;

public class TokenInfo {
}
