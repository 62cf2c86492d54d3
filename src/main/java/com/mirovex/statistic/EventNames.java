/*
 * Collects the string keys that name analytics events; as interface fields they are all implicitly
 * public static final, and further keys are inherited from the log library's key interface. Only
 * the string values identify an event, so renaming a constant is harmless but editing a value
 * changes the reported key. Many values are lowercase snake_case versions of the constant name,
 * while others use camelCase or differ from their names. RED_ME_CLICK_ALT and RED_ME_SHOW_ALT
 * repeat the values of RED_ME_CLICK and RED_ME_SHOW.
 */
package com.mirovex.statistic;

/**
 * A centralized definition of event name.
 */
public interface EventNames extends com.syvonia.log.LogEventKeys {

    // 用于统计手机视频列表和个人视频列表
    String USER_VIDEOS = "userVideos";

    /**
     * 用户点击播放按钮
     */
    String EVENT_CLICK_PLAY = "event_click_play";

    /**
     * 用户点击播放下一个视频
     */
    String EVENT_CLICK_NEXT_PLAY = "event_click_next_play";

    /**
     * 用户点击播放上一个视频
     */
    String EVENT_CLICK_PREVIOUS_PLAY = "event_click_previous_play";

    /**
     * Unlike the click keys above, this value has no event_ prefix. The keys here follow no single
     * prefix rule, so copy the exact string when matching reports.
     */
    String STATISTICS_PLAY = "statistics_play";

    /**
     * 客户端接口上报
     */
    String EVENT_CLIENTSHOW = "event_clientshow";
    /**
     * 用户启动应用，在视频分享中被调起事件
     */
    String APP_START = "app_start";

    /**
     * 用户退出程序
     */
    String APP_EXIT = "app_exit";

    /**
     * 应用启动完成
     */
    String APP_START_FINISH = "app_start_finish";

    /**
     * Deep link 调起App时记录
     */
    String EVENT_DEEP_LINK = "event_deep_link";

    /**
     * ad deep link 调起App时记录
     */
    String EVENT_AD_DEEP_LINK = "event_ad_deep_link";

    /**
     * These three keys share one stem and differ only in the click, show and error suffix. A new
     * outcome should reuse the same stem so the set still groups by prefix.
     */
    String EVENT_BACK_OPPO_CLICK = "event_back_oppo_click";

    String EVENT_BACK_OPPO_SHOW = "event_back_oppo_show";

    String EVENT_BACK_OPPO_ERROR = "event_back_oppo_error";

    /**
     * 播放时回到主页
     */
    String FLOAT_WINDOW_PLAY = "float_window_play";
    /**
     * 从floatwindow模式回到全屏
     */
    String FLOAT_WINDOW_PLAY_TO_FULL = "float_window_play_to_full";
    /**
     * 详情页暂停
     */
    String USER_CLICK_PAUSE_PLAY = "user_click_pause_play";
    /**
     * 全屏点击
     */
    String FULLSCREEN_CLICK = "fullscreen_click";
    /**
     * 点击分享按钮
     */
    String SHARE_CLICK_SHARE_BTN = "share_click_share_btn";
    /**
     * 用户搜索页面展示
     */
    String SEARCH_PAGE_SHOW = "search_page_show";
    /**
     * 用户搜索页面点击搜索按钮
     */
    String SEARCH_CLICK_BTN = "search_click_btn";
    /**
     * 用户搜索联想词
     */
    String SEARCH_DROPDOWN_CLICK = "search_dropdown_click";
    /**
     * 用户从搜索结果中点击视频
     */
    String SEARCH_RESULTS_CLICK = "search_results_click";
    /**
     * 分享点击方式
     */
    String SHARE_CLICK_WAY = "share_click_way";
    /**
     * 分享成功方式
     */
    String SHARE_SUCCESS_WAY = "share_success_way";
    /**
     * 收藏
     */
    String FAVORITE_CLICK = "favorite_click";
    /**
     * 崩溃
     */
    String APP_CRASH = "app_crash";
    /**
     * 关注页点击登陆
     */
    String LOGIN_FROM_FOLLOW = "login_from_follow";
    /**
     * 我的视频页面点击登陆
     */
    String LOGIN_FROM_MY_VIDEO = "login_from_my_video";
    /**
     * 签到
     */
    String LOGIN_FROM_SIGNIN = "login_from_signin";
    /**
     * 设置
     */
    String LOGIN_FROM_SETTING = "login_from_setting";
    /**
     * 消息
     */
    String LOGIN_FROM_MESSAGE = "login_from_message";
    /**
     * 信息流
     */
    String LOGIN_FROM_FEED = "login_from_feed";
    /**
     * 红包
     */
    String LOGIN_FROM_REDPACKET = "login_from_redpacket";
    /**
     * Continues the login_from_ family. Each login source gets its own key, so a new entry point
     * needs a new constant here.
     */
    String LOGIN_FROM_SUPERMAN = "login_from_superman";
    /**
     * The push_gold part matches the PUSH_GOLD_* keys further down, which share the push_gold_
     * stem.
     */
    String LOGIN_FROM_PUSH_GOLD = "login_from_push_gold";
    /**
     * 提示登陆
     */
    String LOGIN = "login";
    /**
     * 登陆出错
     */
    String LOGIN_ERROR = "login_error";
    /**
     * 注册成功
     */
    String REGISTER_SUCCEED = "register_succeed";
    /**
     * 登出
     */
    String LOGOUT = "logout";

    /**
     * shit push statistics
     */
    // 评论的push在通知栏展示
    String PUSH_SHOW_NOTIFY = "push_show_notify";
    // push到达用户
    String PUSH_ARRIVE = "push_arrive";
    // push到达但被过滤未展示
    String PUSH_SHOW_IGNORE = "push_show_ignore";
    // s2s透传消息格式错误
    String PUSH_MSG_FORMAT_ERR = "push_msg_format_err";
    // 原始push json格式错误
    String PUSH_ORIGIN_MSG_FORMAT_ERR = "push_origin_msg_format_err";
    // 到达的原始push
    String PUSH_ORIGIN_MSG_ARRIVE = "push_origin_msg_arrive";
    // 点击状态栏通知消息
    String PUSH_CLICK_NOTIFY = "push_click_notify";
    /**
     * 通知栏消息被手机系统清除
     */
    String PUSH_DEL_BY_SYS = "push_del_by_sys";
    /**
     * 通知栏展示异常
     */
    String PUSH_SHOW_EXCEPTION = "push_show_exception";
    /**
     * 不在金币计划的用户，通知栏展示不登录能赚xx金币 banner
     */
    String PUSH_GOLD_NOT_LOG_BANNER_SHOW = "push_gold_not_log_banner_show";
    /**
     * 金币计划banner关闭按钮点击
     */
    String PUSH_GOLD_BANNER_CLOSE = "push_gold_banner_close";
    /**
     * 用户通过推送消息登录成功加入金币计划
     */
    String PUSH_GOLD_LEAD_LOG_SUCCESS = "push_gold_lead_log_success";
    /**
     * 本地推包展示
     */
    String LOCAL_PUSH_SHOW_NOTIFY = "local_push_show_notify";
    // 点击视频详情页评论
    String COMMENT_CLICK = "comment_click";
    // comment annex click
    String COMMENT_ANNEX_CLICK = "comment_annex_click";
    // 点击评论取消
    String COMMENT_CANCEL = "comment_cancel";
    // 点击评论
    String COMMENT_DETAIL_CLICK = "comment_detail_click";
    // 评论分享
    String COMMENT_SHARE = "comment_share";
    // 点击空白视频区域播放
    String BLANK_AREA_CLICK_PLAY = "blank_area_click_play";
    // 点击pgc区域页统计
    String PGC_AREA_CLICK = "pgc_area_click";
    // 评论展现
    String COMMENT_SHOW = "comment_show";
    // 评论发表
    String COMMENT_POST = "comment_post";
    // 评论翻页
    String COMMENT_V_VIEW = "comment_v_view";
    // 评论页PV
    String COMMENT_C_VIEW = "comment_c_view";
    // 点赞评论
    String COMMENT_RAISE = "comment_raise";
    //长按删除
    String COMMENT_DELETE = "comment_delete";
    //评论页正文显示切换按钮切换显示暂停状态
    String COMMENT_SWITCH = "comment_switch";

    //手机登陆发送验证码的PV点击
    String CLICK_SEND_VERIFICATION_CODE_FOR_PHONE_LOGIN = "click_send_verification_code_for_phone_login";
    //手机登陆的验证码下发成功的PV
    String SEND_VERIFICATION_CODE_SUCCESS_FOR_PHONE_LOGIN = "send_verification_code_success_for_phone_login";
    //手机登陆的验证码下发失败的PV
    String SEND_VERIFICATION_CODE_FAIL_FOR_PHONE_LOGIN = "send_verification_code_fail_for_phone_login";
    //调起手机登陆页面退出的PV
    String EXIT_PHONE_LOGIN_PAGE = "exit_phone_login_page";
    /**
     * Shares the mystetting_ stem with MYSTETTING_CLICK below, so the two group by that exact
     * spelling.
     */
    String MYSTETTING_LOGSTATUS = "mystetting_logstatus";
    /**
     * 设置列表点击
     */
    String MYSTETTING_CLICK = "mystetting_click";
    // 用户点击账户余额钱数统计
    String RED_ME_CLICK_MONEY = "red_me_click_money";
    // 账户余额钱数展示统计
    String RED_ME_SHOW_MONEY = "red_me_show_money";

    /**
     * LOGIN, LOGIN_CLICK and LOGIN_WAY are separate keys whose values differ only by suffix.
     */
    String LOGIN_CLICK = "login_click";

    // 账号登录方式
    String LOGIN_WAY = "login_way";

    String LOGIN_FROM_COMMENT = "login_from_comment";//来自评论页面

    String LOGIN_FROM_REPLY = "login_from_reply";//来自回复页面

    String EVENT_CLIENT_API_ERROR = "event_client_api_error";

    /**
     * Starts the refresh_by_ keys. REFRESH_AUTO and further refresh_by_ keys below name other
     * refresh sources, each as its own key.
     */
    String REFRESH_BY_LAST_TIP = "refresh_by_last_tip";

    String REFRESH_BY_HOME_ANDROID_BACK_BTN = "refresh_by_home_android_back_btn";

    /**
     * 底部tab点击
     */
    String MAIN_TAB_CLICK = "main_tab_click";
    /**
     * 底部tab切换
     */
    String MAIN_TAB_CHANGED = "main_tab_changed";

    /**
     * 首页频道页的图片显示
     */
    String CATE_LIST_IMAGE_SHOW = "cate_list_image_show";
    /**
     * 主页（频道列表）从缓存中显示的曝光，每天最多一次 pv 曝光
     */
    String INDEX_PAGE_SHOW = "index_page_show";
    /**
     * 首页点击频道列表进入频道页
     */
    String CATE_LIST_VISIT = "cate_list_visit";
    /**
     * 小视频频道在load_data接口成功返回视频数据
     */
    String CATE_LOAD_DATA_SUCCESS = "cate_load_data_success";
    /**
     * 小视频频道在load_data接口失败返回无视频数据
     */
    String CATE_LOAD_DATA_FAIL = "cate_load_data_fail";
    /**
     * 小视频频道在load_data接口成功返回无视频数据
     */
    String CATE_LOAD_DATA_EMPTY = "cate_load_data_empty";
    /**
     * 小视频频道加载默认数据的次数
     */
    String CATE_LOAD_DEFAULT_DATA = "cate_load_default_data";
    /**
     * 切换频道
     */
    String MAIN_CHANNEL_CHANGED = "main_channel_changed";
    /**
     * 主页点赞上滑进入详情页
     */
    String VIDEO_UP = "video_up";
    /**
     * 主页点赞下滑进入详情页
     */
    String VIDEO_DOWN = "video_down";
    /**
     * 播放后下载提示展示
     */
    String DOWNLOAD_TIP_SHOW_AFTER_PLAY = "download_tip_show_after_play";
    /**
     * 播放后下载提示点击
     */
    String DOWNLOAD_TIP_CLICK_AFTER_PLAY = "download_tip_click_after_play";
    /**
     * MTT 视频加载出错重试行为
     */
    String VIDEO_RETRY_PLAY_SHOW = "video_retry_play_show";
    /**
     * MTT 分享另外一个视频加载出错重试行为
     */
    String VIDEO_RETRY_SHARE_SHOW = "video_retry_share_show";
    /**
     * MTT 视频加载出错重试行为
     */
    String VIDEO_RETRY_PLAY_CLICK = "video_retry_play_click";
    /**
     * 清除缓存
     */
    String CLEAR_CACHE = "clear_cache";

    /**
     * 添加下载视频
     */
    String ADD_DOWNLOAD_VIDEO = "add_download_video";
    /**
     * 用户下载视频状态
     */
    String DOWNLOAD_VIDEO_STATUS = "download_video_status";

    String APP_UPGRADE_DIALOG_SHOW_EVENT = "app_upgrade_dialog_show_event";//升级弹窗打点(仅wifi状态下)
    String UPDATE_AUTO_DOWNLOAD = "update_auto_download";  //非wifi下后台自动下载升级包打点
    String UPDATE_AUTO_NOTIFY_CLICK = "update_auto_notify_click";  //有后台升级包下载完成后，notify弹出点击打点
    String UPDATE_AUTO_NOTIFY_CANCEL = "update_auto_notify_cancel";  //有后台升级包下载完成后，notify弹出关闭打点
    /**
     * SUPERMAN_PUSH
     */
    String SUPERMAN_PUSH_SHOW_NOTIFY = "superman_push_show_notify";    //展示通知栏消息
    String SUPERMAN_PUSH_SHOW_CLICK = "superman_push_show_click";   //点击通知栏消息
    /*local push */
    String LOCAL_PUSH_CLICK_NOTIFY = "local_push_click_notify";     //点击本地push消息

    /**
     * 消息提醒开关
     */
    String PUSH_SWITCH_OPTION = "push_switch_option";
    /**
     * 设置界面悬赏提醒
     */
    String SETTING_REWARD_REMIND = "setting_reward_remind";
    /**
     * 设置界面超级悬赏开关
     */
    String WATCH_REWARD_SWITCH_OPTION = "watch_reward_switch_option";
    /**
     * These image-load keys use the err and succ suffixes, not the _fail and _success spellings
     * used elsewhere, so match on these exact suffixes.
     */
    String PUSH_LOAD_IMG_ERR = "push_load_img_err";
    String PUSH_LOAD_IMG_SUCC = "push_load_img_succ";
    /**
     * U页点击关注
     */
    String FOLLOW_FROM_U_HOME = "follow_from_u_home";
    /**
     * U页点击取消关注
     */
    String UNFOLLOW_FROM_U_HOME = "unfollow_from_u_home";
    /**
     * 详情页点击关注
     */
    String FOLLOW_FROM_DETAIL = "follow_from_detail";
    /**
     * 详情页点击取消关注
     */
    String UNFOLLOW_FROM_DETAIL = "unfollow_from_detail";
    /**
     * 点击关注
     */
    String FOLLOW_FROM_HOME = "follow_from_home";
    /**
     * 点击取消关注
     */
    String UNFOLLOW_FROM_HOME = "unfollow_from_home";
    /**
     * 关注Tab展示
     */
    String FOLLOW_TAB_SHOW = "follow_tab_show";
    /**
     * follow tab PV
     */
    String FOLLOW_TAB_PV = "follow_tab_pv";
    /**
     * 关注 tab click
     */
    String FOLLOW_TAB_CLICK = "follow_tab_click";
    /**
     * 关注 tab 刷新
     */
    String FOLLOW_TAB_REFRESH = "follow_tab_refresh";
    /**
     * 关注 tab 视频查看
     */
    String FOLLOW_TAB_VIEW = "follow_tab_view";
    /**
     * 点击头像
     */
    String HEAD_CLICK = "head_click";
    /**
     * 关注页推荐关注曝光
     */
    String FOLLOW_RECOMMEND_SHOW = "follow_recommend_show";
    /*
    * 刷新方式
    */
    String REFRESH_AUTO = "refresh_auto";
    /**
     * Each refresh trigger has its own key. The svideo variants further down follow the same
     * refresh_by_<place>_<control> shape.
     */
    String REFRESH_BY_PULL_DOWN = "refresh_by_pull_down";
    String REFRESH_BY_HOME_TOP_TAB = "refresh_by_home_top_tab";
    String REFRESH_BY_HOME_BOTTOM_TAB = "refresh_by_home_bottom_tab";
    String REFRESH_BY_PULL_UP = "refresh_by_pull_up";

    /**
     * 应用内推广视频详情页点击推广信息
     */
    String EVENT_OCPA_DELIVER = "event_ocpa_deliver";
    /**
     * 播放器获奖弹窗打点
     */
    String RED_POPUP_CLICK = "red_popup_click";
    String RED_POPUP_SHOW = "red_popup_show";

    /**
     * The icon keys come in plain and _2 variants for both click and show. Because _2 sits before
     * the action suffix, a prefix match on red_app_home_icon_ catches all four.
     */
    String RED_APP_HOME_ICON_CLICK = "red_app_home_icon_click";
    String RED_APP_HOME_ICON_2_CLICK = "red_app_home_icon_2_click";
    String RED_APP_HOME_ICON_SHOW = "red_app_home_icon_show";
    String RED_APP_HOME_ICON_2_SHOW = "red_app_home_icon_2_show";

    /**
     * The login, me and, further down, home image keys all follow the red_<place>_<action> shape
     * used by the icon keys above.
     */
    String RED_APP_LOGIN_CLICK = "red_app_login_click";
    String RED_APP_LOGIN_SHOW = "red_app_login_show";
    String RED_ME_CLICK = "red_me_click";
    String RED_ME_SHOW = "red_me_show";


    /**
     * 消息中心按剪切板召回app事件打点
     */
    String DBHB_APP_CLIPBOARD_SHOW = "dbhb_app_clipboard_show";
    /**
     * 消息中心点按剪切板召回app登陆打点--登陆
     */
    String DBHB_APP_CLIPBOARD_LOGIN = "dbhb_app_clipboard_login";
    /**
     * 消息中心点按剪切板召回app登陆打点--自动登陆
     */
    String DBHB_APP_CLIPBOARD_AUTO = "dbhb_app_clipboard_auto";

    /**
     * 登录弹窗
     */
    String BB_LOGIN_POPUP_SHOW = "bb_login_popup_show";
    String BB_LOGIN_POPUP_CLICK = "bb_login_popup_click";

    String RED_HOME_IMAGE_CLICK = "red_home_image_click";
    String RED_HOME_IMAGE_SHOW = "red_home_image_show";

    /**
     * 宝箱气泡统计上报事件
     */

    String HOME_BOX_POPUP_SHOW = "home_box_popup_show";//宝箱气泡显示
    String HOME_BOX_POPUP_CLICK = "home_box_popup_click";//宝箱气泡点击
    String HOME_BOX_BTN_CLICK = "home_box_btn_click";//宝箱按钮点击

    String APK_PULL_UP_SOURCE = "apk_pull_up_source";
    String WEBP_SUPPORT_CHECK = "webp_support_check";

    /**
    *工具栏展开统计事件，点开打点一次，关闭行为分别打点
     */
    String TOOLBAR_SHOW = "toolbar_show";
    String TOOLBAR_CLOSE = "toolbar_close";
    //设置
    String TOOLBAR_SETTING_CLICK = "toolbar_setting_click";
    String TOOLBAR_BTN_APP_CLICK = "toolbar_btn_app_click";


    /**
     * Together with the UPDATE_AUTO_* keys above, update events form two families, update_auto_
     * and update_check_, so the prefix alone separates background from manual upgrades.
     */
    String UPDATE_AUTO_INSTALL = "update_auto_install";  //非wifi下后台自动下载升级包安装打点
    String UPDATE_CHECK_CLICK_UPDATE = "update_check_click_update";  //手动升级，点击升级按钮
    String UPDATE_CHECK_DOWNLOAD = "update_check_download";  //手动升级，下载成功打点
    String UPDATE_CHECK_INSTALL = "update_check_install";  //手动升级，确认安装打点

    /**
     * 个人中心晒视频点击自己的晒视频按钮统计日志
     */
    String UGC_MY_VIDEO_TAB = "ugc_my_video_tab";

    String ANTI_CHEATING_EVENT = "anti_cheating_event";

    /**
     * 删除评论
     */
    String MESSAGE_COMMENT_DELETE = "message_comment_delete";

    /**
     * 删除评论成功
     */
    String MESSAGE_COMMENT_DELETE_SUCCESS = "message_comment_delete_success";

    /**
     * 点击消息
     */
    String MESSAGE_CLICK = "message_click";
    /**
     * 点击我的消息
     */
    String MYMESSAGE_CLICK = "mymessage_click";
    /**
     * 消息瓜瓜引导条曝光
     */
    String GOSSIP_SHOW = "gossip_show";

    /**
     * 消息页消息曝光
     */
    String MESSAGE_SHOW = "message_show";
    /**
     * 消息瓜瓜页消息真实览阅
     */
    String GOSSIP_VIEW = "gossip_view";

    /**
     * 消息页消息真实览阅
     */
    String MESSAGE_VIEW = "message_view";
    /**
     * 全局配置获取新配置失败
     */
    String GLOBAL_REQUEST_NEW_CONFIG_FAIL = "global_request_new_config_fail";

    /**
     * 视频mp4预缓存
     */
    String MP4_PRE_CACHE = "mp4PreCache";

    /**
     * 播放器模式
     */
    String SETTING_PLAY_MODE = "setting_play_mode";
    /**
     * Play mode settings are split across three keys: SETTING_PLAY_MODE and these two, which add
     * hardcodec and preload suffixes.
     */
    String SETTING_PLAY_MODE_HARDCODEC = "setting_play_mode_hardcodec";
    String SETTING_PLAY_MODE_PRELOAD = "setting_play_mode_preload";


    //系统字体大小
    String SYSTEM_FONT_SCALE = "system_font_scale";

    //SO加载是否失败
    String SO_LOAD_FAILURE = "soLoadFailure";

    //推送引导开启
    String PUSH_GUIDE_OPEN_CLICK = "push_guide_open_click";
    String PUSH_GUIDE_OPEN_SHOW = "push_guide_open_show";

    //安装so文件的插件调用so成功
    String PLUGIN_INSTALL_SUCC = "plugin_install_succ";
    //安装so文件的插件调用so失败
    String PLUGIN_INSTALL_ERR = "plugin_install_err";

    //端监测友源事件
    String NET_CHECK_EVENT = "net_check_event";

    //详情页播放视频的来源渠道
    String PLAYER = "player";

    String APP_GIUID_INIT = "app_giuid_init";

    String WELCOME_PAGE_SHOW = "welcome_page_show";

    /* ---------------------新闻埋点 start---------------------- */
    String DETAIL_PAGE_SHOW = "detail_page_show";

    String PLAY_END_PAGE_SHOW = "play_end_page_show";

    String PLAY_CONTINUOUS_PAGE_SHOW = "play_continuous_page_show";

    //频道管理点击
    String CHANNEL_MANAGEMENT_CLICK = "channel_management_click";

    //频道管理页点击
    String CHANNEL_MANAGE_PAGE_CLICK = "channel_manage_page_click";

    //频道导航栏
    String CHANNEL_TAB_CLICK = "channel_tab_click";

    //频道更改
    String CHANNEL_MINE_CHANGE = "channel_mine_change";

    /**
     * 图集保存到本地
     */
    String NEWS_PICTURE_DOWNLOAD = "news_picture_download";

    /**
     * 图集大图浏览
     */
    String NEWS_PICTURE_VIEW = "news_picture_view";

    /**
     * 图集双击
     */
    String NEWS_PICTURE_DBLCLICK = "news_picture_dblclick";

    /**
     * Album下直接展示的图片点击行为
     */
    String ALBUM_PICTURE_CLICK = "album_picture_click";

    /**
     * 展示新闻大图流界面
     */
    String NEWS_PICTURE_SHOW = "news_picture_show";

    /**
     * 新闻详情停留时长
     */
    String NEWS_DETAIL_DURATION = "news_detail_duration";

    /**
     * 新闻详情更多按钮点击
     */
    String NEWS_MORE_CLICK = "news_more_click";

    /**
     * 新闻详情字体设置
     */
    String NEWS_FONT_SET = "news_font_set";

    /**
     * 新闻详情夜间模式设置
     */
    String NEWS_NIGHT_SET = "news_night_set";

    /**
     * 新闻F详情点击图片
     * 新闻F详情点击链接
     * 新闻F详情点击视频
     * 新闻F详情点击- 推荐"来源"
     * 新闻F详情点击 音频
     */
    String FEED_MEDIA_CLICK = "feed_media_click";

    String NEWS_DETAIL_LOAD = "news_detail_load";

    /**
     * 话题点击
     */
    String TOPIC_CLICK = "topic_click";

    /**
     * 话题-主体页 用户进入页面浏览
     */
    String TOPIC_PRINCIPAL_VIEW = "topic_principal_view";

    /**
     * 话题-主体页 用户在页面停留话题主体页停留时长
     */
    String TOPIC_PRINCIPAL_DURATION = "topic_principal_duration";

    /**
     * 关注按钮点击
     */
    String ATTEND_BUTTON_CLICK = "attend_button_click";

    /**
     * 新闻详情中实景丽照打点<br/>
     * key: "type"<br/>
     * value:1 | 2 | 3; 等于1 实景图；等于2  3DPM（模特展示）； 等于3 3D逛街（多卖场）
     */
    String NEWS_DETAIL_THUMBNAIL_SHOW = "news_detail_thumbnail_show";
    /**
     * 新闻详情中实景丽照打点<br/>
     * key: "type"<br/>
     * value:1 | 2 | 3; 等于1 实景图；等于2  3DPM（模特展示）； 等于3 3D逛街（多卖场）
     */
    String NEWS_DETAIL_THUMBNAIL_CLICK = "news_detail_thumbnail_click";
    /* ---------------------新闻埋点 end---------------------- */

    //wifi点击打点
    String TOOLBAR_BTN_WIFI_CLICK = "toolbar_btn_wifi_click";
    //日历点击打点
    String TOOLBAR_BTN_DATE_CLICK = "toolbar_btn_date_click";
    //全能清理
    String TOOLBAR_PERFECT_CLICK = "toolbar_perfect_click";
    //进入下载（全能清理打点）
    String TOOLBAR_PERFECT_DOWNLOAD_CLICK = "toolbar_perfect_download_click";
    //超级吸客活动
    String TOOLBAR_ACTIVITY_CLICK = "toolbar_activity_click";
    //超级吸客活动红点
    String TOOLBAR_ACTIVITY_SHOW = "toolbar_activity_show";

    /**
     * Same refresh_by_ shape as the home keys, applied to the svideo bottom tab and the system
     * back button.
     */
    String REFRESH_BY_SVIDEO_BOTTOM_TAB = "refresh_by_svideo_bottom_tab";
    String REFRESH_BY_SVIDEO_ANDROID_BACK_BTN = "refresh_by_svideo_android_back_btn";


    //推荐页的曝光数据，安卓和iOS的推荐页pv数
    String SVIDEO_TAB_HOME_SHOW = "svideo_tab_home_show";

    /**
     * so文件使用replugin下载
     */
    //replugin安装失败
    String REPLUGIN_INSTALL_FAIL = "replugin_install_fail";
    //replugin打开activity失败
    String REPLUGIN_OPEN_ACT_FAIL = "replugin_open_act_fail";

    //不感兴趣按钮点击
    String VIDEO_UNINTERESTED_BTN_CLICK = "video_uninterested_btn_click";
    //不感兴趣弹窗点击
    String VIDEO_UNINTERESTED_BTN_CLICK_POP = "video_uninterested_btn_click_pop";
    //随视频打点字段上报
    String VIDEO_REPORT = "video_report";

    //视频播放软广告的内容
    String FREE_KING_CARD_SHOW = "event_play_free_king_card_show";
    /**
     * The constant names drop the event_play_ and event_ prefixes that these values carry, so
     * search by value, not by name, when matching reports.
     */
    String FREE_KING_CARD_CLICK = "event_play_free_king_card_click";
    //定时上报用户王牌卡状态
    String FREE_KING_CARD_USER_STATUS = "event_free_king_card_user_status";

    //账号管理部分统计
    String ACCOUNT_MANAGER_CLICK = "accountManager_click";
    /**
     * The accountManager_ values mix a camelCase stem with an underscore suffix. ACCOUNT_MANAGER
     * near the end of the file is the bare accountManager key.
     */
    String ACCOUNT_MANAGER_SHOW = "accountManager_show";
    String ACCOUNT_MANAGER_CHANGE = "accountManager_change";

    //account-key
    String ACCOUNT_MANAGER_INTEREST_CHANGE = "accountManager_interest_change";

    //互动页打点show 66事件
    String INTERACT_PAGE_SHOW_66 = "66_interact_page_show";

    //互动页打点click 66事件
    String INTERACT_PAGE_CLICK_66 = "66_interact_page_click";

    /**
     * These values begin with 66 while the constant names end in _66, because a Java identifier
     * cannot start with a digit.
     */
    String INTERACT_PAGE_LOGIN_66 = "66_interact_page_login";

    String INTERACT_PAGE_LOGIN_SUCCESS_66 = "66_interact_page_login_success";

    String INTERACT_FOLLOW_66 = "66_interact_follow";

    String CHANNEL = "channel";

    //音乐专辑名称点击
    String FULL_PLAY_MUSIC_CLICK = "full_play_music_click";
    //视频详情页顶部音频文案点击
    String MUSIC_TITLE_CLICK = "music_title_click";

    /**
     * The post, friend and release keys share the _button_click suffix with other button keys such
     * as REPLAY_BUTTON_CLICK below.
     */
    String POST_BUTTON_CLICK = "post_button_click";

    String FRIEND_BUTTON_CLICK = "friend_button_click";

    String RELEASE_BUTTON_CLICK = "release_button_click";

    //播放器广告区域关闭
    String PLAY_AD_CORNER_CLOSE = "play_ad_corner_close";
    /**
     * The ad corner keys share the play_ad_corner_ stem with close, click, show and auto_close
     * suffixes. auto_close is a separate key from the close key above.
     */
    String PLAY_AD_CORNER_CLICK = "play_ad_corner_click";
    String PLAY_AD_CORNER_SHOW = "play_ad_corner_show";
    String PLAY_AD_CORNER_AUTO_CLOSE = "play_ad_corner_auto_close";

    //我的界面曝光
    String MY_PAGE_SHOW = "myPage_show";
    //我的界面点击回发
    String MY_PAGE_CLICK = "myPage_click";
    //非wifi流量提醒弹窗
    String NON_WIFI_POP_SHOW = "nonWifi_pop_show";
    //非wifi流量提醒弹窗点击
    String NON_WIFI_POP_CLICK = "nonWifi_pop_click";
    //点赞视频重播button点击
    String REPLAY_BUTTON_CLICK = "replay_button_click";

    //我的关注按钮点击
    String MY_FOLLOWED_BUTTON_CLICK = "myFollowed_button_click";
    //我的关注页面曝
    String MY_FOLLOWED_PAGE_SHOW = "myFollowed_page_show";
    //我的粉丝页面曝光
    String MY_FANS_PAGE_SHOW = "myFans_page_show";

    //弹幕曝光
    String BARRAGE_SHOW = "barrage_show";
    //弹幕点击
    String BARRAGE_CLICK = "barrage_click";
    //发送弹幕点击
    String BARRAGE_RAISE = "barrage_raise";
    //有效性能打点统计,用于统计广告，还有其他的内容，添加安卓端和iOS端统一事件
    String AD_SDK_PLUGIN_LOAD = "ad_sdk_plugin_load";
    //中插广告播放前3秒用户选择跳过
    String PLAY_AD_PASTER_SKIP = "play_ad_paster_skip";
    //中插广告播放完全
    String PLAY_AD_PASTER_END = "play_ad_paster_end";
    //声音播放按钮点击
    String PLAY_VOICE = "play_voice";

    //优酷打点日志
    String YOUKU_SEE_MORE_SHOW = "youku_see_more_show";
    String YOUKU_SEE_MORE_CLICK = "youku_see_more_click";

    String NEWS_DETAIL_ORIGINAL_SHOW = "news_detail_original_show";
    String NEWS_DETAIL_ORIGINAL_CLICK = "news_detail_original_click";
    String NEWS_LARGE_CLICK = "news_large_click";

    /**
     * Same value as RED_ME_CLICK, and the next constant matches RED_ME_SHOW, so events sent
     * through either name arrive as the same key.
     */
    String RED_ME_CLICK_ALT = "red_me_click";
    // 账户余额展示统计
    String RED_ME_SHOW_ALT = "red_me_show";

    String WATCH_EVENT_REWARD_COINS = "watch_event_reward_coins";

    //红包大轮盘展示
    String RED_DETAIL_WHEEL_SHOW = "red_detail_wheel_show";
    //红包大轮盘点击
    String RED_DETAIL_WHEEL_CLICK = "red_detail_wheel_click";

    //来电浮窗过期或展示
    String TELEPHONE_FLOATING_SHOW = "telephone_floating_show";
    //来电浮窗各种点击
    String TELEPHONE_FLOATING_BUTTON_CLICK = "telephone_floating_button_click";

    //系统浮窗点击打点
    String SYSTEM_FLOATING_CLICK = "system_floating_click";

    //删除卡片点击事件
    String CARD_DELETE_CLICK = "card_delete_click";

    //首次拉起关注引导
    String FOLLOW_BUTTON_CLICK = "follow_button_click";
    //音乐封面播放按钮点击
    String MUISC_PAGE_PLAY = "muisc_page_play";
    //原创音乐页面 展示事件
    String MUSIC_PAGE_SHOW = "music_page_show";
    //个人主页 展示事件
    String PERSONAL_PAGE_SHOW = "personal_page_show";

    // 关注气泡
    String FOLLOW_BUBBLE_CLICK = "follow_bubble_click";
    String FOLLOW_BUBBLE_SHOW = "follow_bubble_show";

    //关注tab曝光
    String FRIEND_TAB_SHOW = "friend_tab_show";
    //关注
    String FOLLOW_CLICK = "follow_click";
    //取消关注
    String UNFOLLOW_CLICK = "unfollow_click";

    //发布连招点击
    String CONTINUOUS_BUTTON_CLICK = "continuous_button_click";
    //草稿箱按钮点击
    String DRAFTS_ENTER_CLICK = "drafts_enter_click";
    //草稿箱视频点击
    String DRAFTS_VIDEO_CLICK = "drafts_video_click";

    //个人主页上的拍摄按钮点击
    String SHOOT_PAGE_SHOW = "shoot_page_show";
    String SHOOT_PAGE_CLICK = "shoot_page_click";

    //我的页面收藏按钮
    String FAVORITE = "favorite";

    //拉活页面 广告曝光
    String YOUKU_BANNER_SHOW = "youku_banner_show";

    //拉活页面 广告点击
    String YOUKU_BANNER_CLICK = "youku_banner_click";

    /* ---------------------新手引导 start---------------------- */
    //新用户引导性别页曝光及性别选择回发
    String GENDER_PAGE_SHOW = "gender_page_show";

    //性别选择跳过按钮点击
    String GENDER_SKIP_CLICK = "gender_skip_click";

    //性别选择完成按钮点击
    String GENDER_CLICK = "gender_click";

    //起昵称页面曝光
    String NAME_HINT_SHOW = "name_hint_show";

    //起昵称选择完成按钮点击
    String NAME_HINT_CLICK = "name_hint_click";

    //拍摄提示引导页面发现&个人主页的拍摄引导
    String TAKEPHOTOS_GUIDE_SHOW = "takephotos_guide_show";

    //拍摄提示引导页面点击
    String TAKEPHOTOS_GUIDE_CLICK = "takephotos_guide_click";

    /* ---------------------新手引导 end---------------------- */

    //用户搜索目标页曝光
    String SEARCH_RESULTS_USERS_SHOW = "search_results_users_show";

    //用户点击搜索结果的card(点击关注)
    String SEARCH_RESULT_CARD_SHOW = "search_result_card_show";

    //个人主页 个人视频 展示
    String USER_VIDEO_SHOW = "user_video_show";

    //个人主页 个人视频 点选
    String USER_VIDEO_CLICK = "user_video_click";


    String AD_PROMOTE_SHOW = "ad_promote_show"; //推广事件曝光

    //新闻详情页顶部右上角推广入口点击
    String AD_PROMOTE_CLICK = "ad_promote_click";

    String AD_PROMOTE_CLOSE = "ad_promote_close";//广告关闭

    //安装按钮点击
    String AD_PROMOTE_INSTALL_CLICK = "ad_promote_install_click";

    //详情页from home的标识
    String DETAIL_RETURN_CLICK = "detail_return_click";

    /**
     * 灯塔业务打点
     */
    String LOCKSCREEN_PAGE_SHOW = "lockscreen_page_show";
    /**
     * The lockscreen keys cover page show, close click, alert click and switch status under a
     * single lockscreen_ stem.
     */
    String LOCKSCREEN_PAGE_CLOSE_CLICK = "lockscreen_page_close_click";
    String LOCKSCREEN_ALERT_CLICK = "lockscreen_alert_click";
    String LOCKSCREEN_SWITCH_STATUS = "lockscreen_switch_status";


    //继续滑动提示卡片曝光
    String CONTINUE_PULL_HINT_SHOW = "continue_pull_hint_show";

    //天气预报点击
    String TOOLBAR_BTN_WEATHER_CLICK = "toolbar_btn_weather_click";

    //搜索热词曝光
    String SEARCH_HOTWORD_SHOW = "search_hotword_show";
    String SEARCH_HOTWORD_CLICK = "search_hotword_click";
    /**
     * 统计客户端事件埋点
     */
    String HISTORY = "history";//历史记录点击
    /**
     * The trailing hyphen is part of the value, so appending a name such as news gives
     * square-news.
     */
    String SQUARE_PREFIX = "square-";//广场列表点击事件前缀
    String SUBSCRIPT = "subscript";//订阅列表展示
    String HOME_RECOMMEND_SUBSCRIPT = "homeRecommendSubscript";//订阅列表展示
    String SUBSCRIPT_MORE = "subscriptMore";//更多精选订阅列表展示点击
    String MINE = "mine";//"我的" pv点击次数
    String MINE_SUBSCRIPT = "mineSubscript";//“我的已订阅”展示
    String ACCOUNT_MANAGER = "accountManager";//“账号管理”入口点击
    String ACCOUNT_SET_SIGNATURE = "accountSetSignature";//“设置个性签名”点击
    String ACCOUNT_SET_NICKNAME = "accountSetNickname";//“设置昵称”点击
    String ACCOUNT_SET_AUTH_NAME = "accountSetAuthName";//设置真实姓名认证点击
    String ACCOUNT_SET_AUTH_ID = "accountSetAuthId";//设置身份证认证点击
    String SUPPORT_COMMENT = "supportComment";//点赞 评论统计
    String COMMENT_DETAILS = "commentDetails";//“回复评论”中的评论点击统计
    String FEEDBACK = "feedback";//“意见反馈”点击次数
    String SETTINGS = "settings";//“设置”点击次数
    String SETTINGS_FOR_PLAY = "settingsForPlay";//“播放设置”点击次数
    String FRIEND_COMMENT = "friendComment";//朋友评论
    String MESSAGE = "message";//消息量页统计
    String GOSSIP_MSG = "gossipMsg";//消息瓜瓜
}
