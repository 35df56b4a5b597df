/*
 * String-keyed map whose values keep whatever types they were given.
 */
package com.wellevia.global.core.bean;

import java.util.HashMap;

public class AnnounceList extends HashMap<String, Object> {
}
