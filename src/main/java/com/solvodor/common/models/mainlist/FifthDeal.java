package com.solvodor.common.models.mainlist;

/**
 * 首页第五栏(待办)的数据
 */
public class FifthDeal {
}
