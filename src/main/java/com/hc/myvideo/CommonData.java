/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.hc.myvideo;

public class CommonData {
}
