package com.wellevia.global.core.moudle.pay;

/** The pay module that GlobalState holds for the game's payments. */
public class PayModule {
}
