package com.valvirex.module.call.data;

/**
 * Call statistics as the engine reports them; the call module passes them on untouched.
 */
public class NewStatisticsInfo {
}
