package com.solvodor.miniprog.event.model;

/**
 * Posted when the recently used list changes.
 */
public class AppCacheRecord {
}
