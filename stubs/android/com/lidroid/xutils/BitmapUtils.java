/*
 * Replacement for xUtils 2's BitmapUtils (not served by any registry): the app only declares a
 * field of this type, so this is a type with no members.
 */
package com.lidroid.xutils;

public class BitmapUtils {
}
