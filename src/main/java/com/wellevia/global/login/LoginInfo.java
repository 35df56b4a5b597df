package com.wellevia.global.login;

/** The server's login info for the game (cached as the third config). */
public class LoginInfo {
}
