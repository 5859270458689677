/*
 * Declares an empty adapter class with no fields or methods.
 */
package hsp.acersale.adapter;

public class InfoAdapter {
}
