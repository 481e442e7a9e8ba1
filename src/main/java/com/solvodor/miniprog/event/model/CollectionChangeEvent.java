package com.solvodor.miniprog.event.model;

/**
 * Posted when "my mini-programs" (the collection) changes.
 */
public class CollectionChangeEvent {
}
