// Stand-in for Facebook's LoginResult.
package com.facebook.login;

/**
 * Empty, unlike the real one, which carries the access token.
 */
public class LoginResult {
}
