/*
 * Declares an empty class with no fields or methods.
 */
package com.pelvibex.ukongm.utils;

public class Emoji {
}
