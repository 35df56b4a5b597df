package com.navercorp.nng.android.sdk

/**
 * The game's listener of lounge events, handed in through LoungeDialog.callbackListener.
 */
interface NNGCallbackListener
