package com.valvirex.module.call.data;

/**
 * The state of shared content (a presentation) in a call, as the engine reports it; the call module
 * only logs and forwards it.
 */
public class ContentStateInfo {
}
