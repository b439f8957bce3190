package com.model;

/**
 * 热词 (read by JsonUtil.json2HotWordsList only)
 */
public class HotWords {

}
