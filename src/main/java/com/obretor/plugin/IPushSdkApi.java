package com.obretor.plugin;

import android.content.Context;

import java.util.List;

/**
 * 开发者接口
 * 
 */
public interface IPushSdkApi {

    public void configure(Context context, String appSecret);

    /**
     * 注册应用信息
     * 
     * @param appId
     * @param appApiKey
     */
    public void register(Context context, int appId, String appApiKey, String channel);

    /**
     * 批量添加一个或多个tag
     * 
     * @param tags
     */
    public void addTags(Context context, List<String> tags);

    /**
     * 批量删除一个或多个tag
     * 
     * @param tags
     */
    public void deleteTags(Context context, List<String> tags);

    /**
     * 获取现有的tag列表
     * 
     * @param context
     */
    public void listTags(Context context);

    /**
     * 停止推送服务
     * 
     * @param context
     */
    public void suspendPush(Context context);

    /**
     * 启用推送服务
     * 
     * @param context
     */
    public void resumePush(Context context);

    /**
     * 查询推送服务是否已停止
     * 
     * @param context
     */
    public void isSuspended(Context context);
}
