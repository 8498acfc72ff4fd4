/*
 * An Object array lets the called code hand back a result of any type.
 */
package com.mm.params;

/** outData[0] holds the configuration object that the query fills. */
public class OUT_GetDevConfig {
	public Object[] outData;
}
