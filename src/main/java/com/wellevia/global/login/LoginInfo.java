package com.wellevia.global.login;

import java.util.HashMap;

/** The server's login info for the game (cached as the third config). */
public class LoginInfo extends HashMap<String, Object> {
}
