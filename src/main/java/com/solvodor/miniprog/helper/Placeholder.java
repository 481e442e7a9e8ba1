/*
 * Declares an empty final class with no fields or methods.
 */
package com.solvodor.miniprog.helper;

public final class Placeholder {
}
