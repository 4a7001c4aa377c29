/*
 * Empty abstract class with no fields or methods, usable only as a supertype.
 */
package net.welmenix.xtreme;

public abstract class BaseCallback {
}
