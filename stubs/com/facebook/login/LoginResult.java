/* Stand-in for the Facebook SDK's LoginResult: a successful sign-in (see CallbackManager). */
package com.facebook.login;

/**
 * This class is empty here, unlike the SDK's, which carries the access token and the permissions.
 */
public class LoginResult {
}
