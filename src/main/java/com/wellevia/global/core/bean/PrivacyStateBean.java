/*
 * A string-keyed map of arbitrary values that adds nothing to HashMap.
 */
package com.wellevia.global.core.bean;

import java.util.HashMap;

public class PrivacyStateBean extends HashMap<String, Object> {
}
