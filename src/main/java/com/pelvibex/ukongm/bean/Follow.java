/*
 * Serializable type with a fixed serialVersionUID and no fields of its own.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;

public class Follow implements Serializable
{
	private static final long	serialVersionUID	= 1L;
}
