package com.dralero.client;

/**
 * 轮播图，sort 决定 content 的含义（链接、文章 id、农场 id…），见 BaseApplication.bannerJump
 */
public class BannerBean {
    public String id;
    public String cover;
    public String sort;
    public String content;
}
