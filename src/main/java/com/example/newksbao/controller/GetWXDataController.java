package com.example.newksbao.controller;

/**
 * 获取微信用户数据
 */
public class GetWXDataController {
}
