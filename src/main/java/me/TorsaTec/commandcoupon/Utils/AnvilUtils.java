/*
 * Declares an empty utility class with no fields or methods.
 */
package me.TorsaTec.commandcoupon.Utils;

public class AnvilUtils {
}
