package com.solvodor.common.models;

/**
 * 运行话术库第三方接口的应答
 */

public class IVAAnswer_Paragraph extends IVAAnswer{

}
