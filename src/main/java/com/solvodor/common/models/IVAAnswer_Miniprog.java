package com.solvodor.common.models;

/**
 * 打开小程序的应答
 */
public class IVAAnswer_Miniprog extends IVAAnswer {
}
