package com.sydaria.shop.common;

//用户缓存
public class PuserCanser {
}
