/*
 * A raw HashMap subtype that declares Serializable and adds no members.
 */
package com.zendeto.estock.module;

import java.io.Serializable;
import java.util.HashMap;

public class IntentParams  extends HashMap implements Serializable{
}
