package com.model.mine;

/**
 * 谁看过我的简历
 */
public class ViewResumeRecord {

}
