package com.valrorel.domain_v3;

/**
 * The spellings UNKNOW and CATAGORY are the constant names themselves. Renaming them changes
 * name() and valueOf().
 */
public enum OrderType {

	PUSH, // 推送
	BANNER, // 海报
	ALBUM, // 专辑
	DOWNLOAD, //下载
	REDHEARD,//红心
	HISTORY,//听过的
	SEARCH, // 搜索
	RANKING, // 排行榜
	HOT, //热点
	CATAGORY,//分类
	TOP,//精选
	CATAGORY_NEWS, //新闻
	CATAGORY_TALKSHOW,//脱口秀
	CATAGORY_MUSIC,//音乐
	CATAGORY_STORYTELLING,//故事会
	CATAGORY_NOVEL,//有声小说
	CATAGORY_CAR,//汽车
	CATAGORY_KIDS,//儿童
	CATAGORY_EMOTION,//情感
	CATAGORY_CLASSROOM,//课堂
	CATAGORY_WAR,//战争
	CATAGORY_LIFE,//生活
	FM,
	UNKNOW // 未知
}
