/*
 * Class with no fields or methods; instances carry only their type.
 */
package com.wellevia.global.core.bean;

public class AIHelpConfigBean {
}
